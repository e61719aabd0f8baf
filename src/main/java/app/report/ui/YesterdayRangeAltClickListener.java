/*
 * Handles the Yesterday option among seven in DashboardFragment's range dialog. It leaves icon2 as
 * the only visible tick and stores 2 through setMulticenterWaitingPref. It retitles the action
 * bar, closes settingsDialog, resets loading, shows a refresh toast and then calls loadPatients.
 */
package app.report.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class YesterdayRangeAltClickListener implements View.OnClickListener {

    public final DashboardFragment fragment;
    public final ImageView icon1, icon2, icon3, icon4, icon5, icon6, icon7;

    public YesterdayRangeAltClickListener(DashboardFragment fragment, ImageView icon1, ImageView icon2,
                                          ImageView icon3, ImageView icon4, ImageView icon5,
                                          ImageView icon6, ImageView icon7) {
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
        icon2.setVisibility(View.VISIBLE);
        icon3.setVisibility(View.GONE);
        icon4.setVisibility(View.GONE);
        icon5.setVisibility(View.GONE);
        icon6.setVisibility(View.GONE);
        icon7.setVisibility(View.GONE);
        // Stored before loadPatients is called, so anything that call reads from db already sees
        // 2.
        fragment.db.setMulticenterWaitingPref(2);
        ((AppCompatActivity) fragment.getActivity()).getSupportActionBar().setTitle("Yesterday");
        fragment.settingsDialog.dismiss();
        // loading is reset to 0 before loadPatients runs, as in the other range options.
        fragment.loading = 0;
        Toast.makeText(fragment.context, "Refreshing tests, Please wait", Toast.LENGTH_LONG).show();
        fragment.loadPatients();
    }
}
