/*
 * On a tap, removes one row view, fixed at construction, from the activity's individual timings
 * container. The clicked view v is ignored, so the row removed is always the one passed in.
 */
package app.ui;

import android.view.View;

import com.velvavel.CentreTimingActivity;

public class CentreTimingRemoveViewListener implements View.OnClickListener {
    public final CentreTimingActivity activity;
    public final View view;

    public CentreTimingRemoveViewListener(CentreTimingActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        activity.individualTimingsContainer.removeView(view);
    }
}
