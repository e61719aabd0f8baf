package app.ui;

import android.view.View;

import com.velvavel.AddCentreFeedActivity;

/**
 * Submits the activity's current feed fields.
 */
public class CentreFeedSubmitListener implements View.OnClickListener {

    public final AddCentreFeedActivity activity;

    public CentreFeedSubmitListener(AddCentreFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitFeed(activity.feedTitle, activity.feedDescription, activity.feedCategory, activity.feedAttachment);
        // Set only after submitFeed returns, so an exception leaves the earlier value.
        activity.selectedAction = 3;
    }
}
