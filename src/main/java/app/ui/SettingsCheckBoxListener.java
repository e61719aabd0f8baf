/*
 * Click handler that copies a checkbox's state into the push-notification preference, through
 * SettingsActivity's static dbHelper, and toggles a layout's visibility to match.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.velvavel.SettingsActivity;

public class SettingsCheckBoxListener implements View.OnClickListener {

    private final CheckBox checkBox;
    private final LinearLayout layout;

    public SettingsCheckBoxListener(SettingsActivity activity, CheckBox checkBox,
                                    LinearLayout layout) {
        this.checkBox = checkBox;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // Checked stores 1 and hides the layout; unchecked stores 0 and shows it, so the layout is
        // visible only while the box is cleared.
        if (checkBox.isChecked()) {
            SettingsActivity.dbHelper.setPushNotificationPref(1);
            layout.setVisibility(View.GONE);
        } else {
            SettingsActivity.dbHelper.setPushNotificationPref(0);
            layout.setVisibility(View.VISIBLE);
        }
    }
}
