package app.ui;

import android.app.Dialog;
import android.view.View;

import com.velvavel.AddCentreFeedActivity;

/**
 * Starts one SubmitCentreTask per feed item in the adapter, then closes the dialog.
 */
public class SubmitAllListener implements View.OnClickListener {
    public final Dialog dialog;
    public final AddCentreFeedActivity activity;

    @Override
    public void onClick(View v) {
        // After this assignment the activity's feedList and the adapter's items are the same list
        // object.
        activity.feedList = activity.feedAdapter.items;
        for (int i = 0; i < activity.feedList.size(); i++) {
            activity.new SubmitCentreTask(activity.feedList.get(i)).execute(new Void[0]);
        }
        dialog.dismiss();
    }

    public SubmitAllListener(AddCentreFeedActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
}
