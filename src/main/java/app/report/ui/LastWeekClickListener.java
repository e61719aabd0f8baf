/*
 * Handles the Last Week option among seven in DashboardFragment's range dialog. icon4 alone keeps
 * its tick, and 4 is stored through setMulticenterWaitingPref. Then the action bar is retitled,
 * settingsDialog closes, a toast announces the refresh and loadPatients runs.
 */
package app.report.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class LastWeekClickListener implements View.OnClickListener {

    public final DashboardFragment fragment;
    public final ImageView icon1, icon2, icon3, icon4, icon5, icon6, icon7;

    public LastWeekClickListener(DashboardFragment fragment, ImageView icon1, ImageView icon2,
                                 ImageView icon3, ImageView icon4, ImageView icon5, ImageView icon6,
                                 ImageView icon7) {
        this.fragment = fragment;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.icon4 = icon4;
        this.icon5 = icon5;
        this.icon6 = icon6;
        this.icon7 = icon7;
    }

    @Override
    public void onClick(View arg0) {
        icon1.setVisibility(View.GONE);
        icon2.setVisibility(View.GONE);
        icon3.setVisibility(View.GONE);
        icon4.setVisibility(View.VISIBLE);
        icon5.setVisibility(View.GONE);
        icon6.setVisibility(View.GONE);
        icon7.setVisibility(View.GONE);
        // Stored before loadPatients is called, so anything that call reads from db already sees
        // 4.
        fragment.db.setMulticenterWaitingPref(4);
        ((AppCompatActivity) fragment.getActivity()).getSupportActionBar().setTitle("Last Week");
        fragment.settingsDialog.dismiss();
        // loading is reset to 0 before loadPatients runs, as in the other range options.
        fragment.loading = 0;
        Toast.makeText(fragment.context, "Refreshing tests, Please wait", Toast.LENGTH_LONG).show();
        fragment.loadPatients();
    }
}
