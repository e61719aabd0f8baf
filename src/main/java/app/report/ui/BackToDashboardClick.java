/*
 * Click handler for the DailyInsight_Multicentre screen. When online it opens
 * Dashboard_MultiCentre, closes the navigation drawer and finishes the current activity; when
 * offline it shows only a short toast and stays on the screen.
 */
package app.report.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;
import com.velvavel.MultiCentre.DailyInsight_Multicentre;
import com.velvavel.MultiCentre.Dashboard_MultiCentre;

public class BackToDashboardClick implements View.OnClickListener {

    public final DailyInsight_Multicentre owner;

    public BackToDashboardClick(DailyInsight_Multicentre dailyInsightMulticentre) {
        owner = dailyInsightMulticentre;
    }

    @Override
    public void onClick(View view) {
        if (!AppUtils.isNetworkConnected(owner.getApplicationContext())) {
            Toast.makeText(owner.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(owner, Dashboard_MultiCentre.class);
            owner.startActivity(intent);
            owner.drawerLayout.closeDrawer(owner.navBarLayout, true);
            // Finishing removes this screen from the back stack, so pressing back on the dashboard
            // does not return here.
            owner.finish();
        }
    }
}
