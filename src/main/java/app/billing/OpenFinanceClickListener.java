/*
 * Opens the finance screen, or shows a "You are offline" toast and stops when there is no network.
 * Tablets get the container activity and other devices the single activity. The drawer is then
 * closed, and the dashboard is finished unless defaultPref is 1.
 */
package app.billing;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.velvavel.DrawerOptionActivities.Finance_new_activity;
import com.velvavel.New_Tablet_Support.Finance_Container_New;
import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;

import app.util.AppUtils;

public class OpenFinanceClickListener implements View.OnClickListener {
    public final New_Dashboard_Tab activity;

    public OpenFinanceClickListener(New_Dashboard_Tab activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent intent;
        if (!AppUtils.isNetworkConnected(this.activity.getApplicationContext())) {
            Toast.makeText(this.activity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
            return;
        }
        if (this.activity.isTablet) {
            intent = new Intent(this.activity, Finance_Container_New.class);
        } else {
            intent = new Intent(this.activity, Finance_new_activity.class);
        }
        this.activity.startActivity(intent);
        this.activity.drawerLayout.closeDrawer(this.activity.navLayout, true);
        // With defaultPref at 1 the dashboard stays in the back stack, so Back returns to it.
        if (this.activity.defaultPref != 1) {
            this.activity.finish();
        }
    }
}
