/*
 * Removes one timing row view, captured when the listener was made, from the activity's timings
 * container when clicked.
 */
package app.ui;

import android.view.View;

import com.velvavel.CentreTimingActivity;

public class TimingRowDeleteListener implements View.OnClickListener {
    public final CentreTimingActivity centreTimingActivity;
    public final View view;

    @Override
    public void onClick(View v) {
        // Removes the captured row view, not the clicked view, so the button may sit anywhere
        // inside that row.
        centreTimingActivity.individualTimingsContainer.removeView(view);
    }

    public TimingRowDeleteListener(CentreTimingActivity centreTimingActivity, View view) {
        this.centreTimingActivity = centreTimingActivity;
        this.view = view;
    }
}
