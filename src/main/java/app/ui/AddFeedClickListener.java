package app.ui;

import android.view.View;

import com.velvavel.AddCentreFeedActivity;

/**
 * Passes the four layouts to selectLayout with infoLayout first, then records category 1.
 */
public class AddFeedClickListener implements View.OnClickListener {
    public final AddCentreFeedActivity activity;

    public AddFeedClickListener(AddCentreFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.selectLayout(activity.infoLayout, activity.promoLayout, activity.warningLayout, activity.importantLayout);
        activity.category = 1;
    }
}
