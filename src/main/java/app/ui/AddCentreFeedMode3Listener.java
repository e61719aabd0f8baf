package app.ui;

import android.view.View;

import com.velvavel.AddCentreFeedActivity;

public class AddCentreFeedMode3Listener implements View.OnClickListener {
    public final AddCentreFeedActivity activity;
    public AddCentreFeedMode3Listener(AddCentreFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tapped mode's view goes last to selectLayout; category must be set to the same
        // mode.
        activity.selectLayout(activity.importantLayout, activity.infoLayout, activity.warningLayout, activity.promoLayout);
        // Sets category to 3 to match the view highlighted above.
        activity.category = 3;
    }
}
