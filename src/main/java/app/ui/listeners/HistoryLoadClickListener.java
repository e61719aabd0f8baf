/*
 * Starts loading reports for one row of the history patient list when that row is clicked. It
 * first finds and tints the activity's loading progress bar. It then runs a LoadReportsTask for
 * the row position that was fixed when the listener was built.
 */
package app.ui.listeners;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ProgressBar;

import com.velvavel.DrawerOptionActivities.HistoryActivity;
import com.velvavel.R;

public class HistoryLoadClickListener implements View.OnClickListener {

    public final HistoryActivity.PatientAdapter holder;
    /**
     * This position is captured at construction and is not re-read from the adapter when the row
     * is clicked.
     */
    public final int position;

    public HistoryLoadClickListener(HistoryActivity.PatientAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The bar is looked up again on each click and stored on the activity, replacing any
        // earlier reference.
        holder.activity.progressBar =
                (ProgressBar) holder.activity.findViewById(R.id.progressbar_loading);

        // SRC_IN tints the spinner's indeterminate drawable with the button_pressed_grey colour
        // resource.
        holder.activity.progressBar
                .getIndeterminateDrawable()
                .setColorFilter(
                        holder.activity.getResources().getColor(R.color.button_pressed_grey),
                        PorterDuff.Mode.SRC_IN
                );

        // Each click starts a new LoadReportsTask, even if one is already running.
        holder.activity.new LoadReportsTask(position).execute();
    }
}
