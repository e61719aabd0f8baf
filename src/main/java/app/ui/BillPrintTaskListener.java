/*
 * Click handler for one row of the pending-accession adapter that runs a SampleSubmitTask for that
 * row when the device is online. The task gets the owner fragment's context, the row position and
 * the adapter's items list, and its listener hands the result to
 * PendingAccessionFragment.onSampleAccessed.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import app.network.SampleSubmitTask;
import app.util.AppUtils;

public class BillPrintTaskListener implements View.OnClickListener {

    private final PendingAccessionFragment.AccessionAdapter holder;
    private final int position;

    public BillPrintTaskListener(PendingAccessionFragment.AccessionAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // When offline, the click only shows a toast and no task is created.
        if (!AppUtils.isNetworkConnected(holder.context)) {
            Toast.makeText(holder.context, "You are offline",
                    Toast.LENGTH_SHORT).show();
        } else {
            // This is the three-argument constructor; the menu's receive-and-print path also
            // passes 1.
            SampleSubmitTask submitTask = new SampleSubmitTask(
                    holder.owner.getContext(), position, holder.items);
            submitTask.listener = new SampleSubmitTask.SampleSubmitListener() {
                @Override
                public void onSubmitted(String token, int count, int position) {
                    // The callback passes its own print flag (count) and position on, not the captured ones.
                    PendingAccessionFragment.onSampleAccessed(holder.owner, token, count, position);
                }
            };
            submitTask.execute();
        }
    }
}
