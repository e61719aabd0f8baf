/*
 * Click handler that stores 1 under "defaultCropPref" in the settings screen's shared preferences
 * via DialogUtil.putIntPref. It then shows the first image, makes the second invisible, confirms
 * with a toast and dismisses the screen's dialog.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.velvavel.Settings;

import app.common.DialogUtil;

public class SettingsCropPrefOneListener implements View.OnClickListener {

    private final Settings settings;
    private final ImageView shownImage, hiddenImage;

    public SettingsCropPrefOneListener(Settings settings, ImageView shownImage,
                                       ImageView hiddenImage) {
        this.settings = settings;
        this.shownImage = shownImage;
        this.hiddenImage = hiddenImage;
    }

    @Override
    public void onClick(View v) {
        DialogUtil.putIntPref(settings.sharedPreferences, "defaultCropPref", 1);
        shownImage.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE, so the hidden image still keeps its space in the layout.
        hiddenImage.setVisibility(View.INVISIBLE);
        Toast.makeText(settings, "Crop preference saved successfully.", Toast.LENGTH_SHORT).show();
        settings.dialog.dismiss();
    }
}
