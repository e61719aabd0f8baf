package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.velvavel.Settings;
import com.velvavel.daily_insight.Daily_Insight_Activity;

import app.common.DialogUtil;

/**
 * Handles selection of "Daily Insight" as the default page
 * from the settings dialog. Updates page preference, icon visibility,
 * and opens the Daily Insight screen.
 */

public class OpenInsightClickListener implements View.OnClickListener {

    // Reference to Settings activity and UI icons
    public final Settings owner;
    public final ImageView hideIcon, showIcon;

    public OpenInsightClickListener(Settings owner, ImageView hideIcon, ImageView showIcon) {
        this.owner = owner;
        this.hideIcon = hideIcon;
        this.showIcon = showIcon;
    }

    @Override
    public void onClick(View v) {
        // Save Daily Insight (2) as default page
        DialogUtil.savePreference(owner.sharedPreferences, "defaultPref", 2);

        // Update UI icon visibility
        hideIcon.setVisibility(View.INVISIBLE);
        // hideIcon becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
        showIcon.setVisibility(View.VISIBLE);

        // Open Daily Insight screen
        Intent intent = new Intent(owner, Daily_Insight_Activity.class);
        // These flags clear the existing task, so Daily Insight becomes its root and Back does not
        // return to Settings.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        owner.startActivity(intent);

        // Close settings dialog
        owner.dialog.dismiss();
    }
}
