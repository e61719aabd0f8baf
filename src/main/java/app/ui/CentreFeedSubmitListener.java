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
        activity.selectLayout(activity.infoLayout, activity.importantLayout, activity.warningLayout, activity.promoLayout);
        // Set only after selectLayout returns, so an exception leaves the earlier value.
        activity.category = 3;
    }
}
