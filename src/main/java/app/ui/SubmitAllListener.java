package app.ui;

import android.app.Dialog;
import android.view.View;

import com.velvavel.AddCentreFeedActivity;

/**
 * Starts one SubmitCentreFeedTask per centre token picked in the adapter, then closes the dialog.
 */
public class SubmitAllListener implements View.OnClickListener {
    public final Dialog dialog;
    public final AddCentreFeedActivity activity;

    @Override
    public void onClick(View v) {
        // After this assignment the activity's names and the adapter's selectedNames are the same list
        // object.
        activity.names = activity.adapter.selectedNames;
        for (int i = 0; i < activity.names.size(); i++) {
            activity.new SubmitCentreFeedTask(activity.names.get(i)).execute(new Void[0]);
        }
        dialog.dismiss();
    }

    public SubmitAllListener(AddCentreFeedActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
}
