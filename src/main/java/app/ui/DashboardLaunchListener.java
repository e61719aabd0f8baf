package app.ui;

import android.content.Intent;
import android.view.View;

import com.velvavel.Settings;
import com.velvavel.dashboard;

import app.common.DialogUtil;

/**
 * Handles selection of "Dashboard" as default launch page
 * from the settings dialog. Updates the preference,
 * icon visibility, and starts the appropriate dashboard screen
 * based on device type.
 */
public class DashboardLaunchListener implements View.OnClickListener {

    // Reference to settings activity and UI icons
    public final Settings owner;
    public final android.widget.ImageView hideIcon, showIcon;

    public DashboardLaunchListener(Settings owner,
                                   android.widget.ImageView hideIcon,
                                   android.widget.ImageView showIcon) {
        this.owner = owner;
        this.hideIcon = hideIcon;
        this.showIcon = showIcon;
    }

    /**
     * Value 1 marks Dashboard as the default page. OpenInsightClickListener writes 2 under the
     * same key.
     */
    @Override
    public void onClick(View v) {
        // Save preference as Dashboard (1)
        DialogUtil.savePreference(owner.sharedPreferences, "defaultPref", 1);

        // Update UI icon visibility
        hideIcon.setVisibility(View.INVISIBLE);
        // INVISIBLE keeps the hidden icon's space in the layout.
        showIcon.setVisibility(View.VISIBLE);

        // Close dialog and navigate to dashboard
        owner.dialog.dismiss();

        Intent i;
        // The tablet flag picks between two dashboard activities. Both start with flags that clear
        // the current task, so Settings is not kept behind them.
        if (owner.tablet) {
            i = new Intent(owner, com.velvavel.New_Tablet_Support.New_Dashboard_Tab.class);
        } else {
            i = new Intent(owner, dashboard.class);
        }

        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        owner.startActivity(i);
    }
}
