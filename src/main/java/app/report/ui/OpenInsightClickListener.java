/*
 * Reopens the DailyInsight_Multicentre screen from its navigation drawer. It starts a fresh
 * instance, closes the drawer with animation and finishes the current one, so Back does not return
 * to it.
 */
package app.report.ui;

import android.content.Intent;
import android.view.View;

import com.velvavel.MultiCentre.DailyInsight_Multicentre;

public class OpenInsightClickListener implements View.OnClickListener {

    public final DailyInsight_Multicentre activity;

    public OpenInsightClickListener(DailyInsight_Multicentre activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(activity, DailyInsight_Multicentre.class);
        activity.startActivity(i);
        activity.drawerLayout.closeDrawer(activity.navBarLayout, true);
        activity.finish();
    }
}
