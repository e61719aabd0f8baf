/*
 * Opens the history screen, choosing the container activity on tablets and the single activity
 * otherwise. It then closes the navigation drawer and finishes the dashboard unless defaultPref is
 * 1. Unlike the finance entry, it does no network check first.
 */
package app.billing;

import android.content.Intent;
import android.view.View;

import com.velvavel.DrawerOptionActivities.HistoryActivity;
import com.velvavel.New_Tablet_Support.HistoryContainer;
import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;

public class OpenHistoryClickListener implements View.OnClickListener {
    public final New_Dashboard_Tab activity;

    public OpenHistoryClickListener(New_Dashboard_Tab activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent intent;
        if (this.activity.isTablet) {
            intent = new Intent(this.activity, HistoryContainer.class);
        } else {
            intent = new Intent(this.activity, HistoryActivity.class);
        }
        this.activity.startActivity(intent);
        this.activity.drawerLayout.closeDrawer(this.activity.navLayout, true);
        // Finishing removes the dashboard from the back stack.
        if (this.activity.defaultPref != 1) {
            this.activity.finish();
        }
    }
}
