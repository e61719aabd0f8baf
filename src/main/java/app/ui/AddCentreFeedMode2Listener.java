package app.ui;

import android.view.View;

import com.velvavel.AddCentreFeedActivity;

public class AddCentreFeedMode2Listener implements View.OnClickListener {
    public final AddCentreFeedActivity activity;
    public AddCentreFeedMode2Listener(AddCentreFeedActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // The tapped mode's view goes last to selectLayout; category must be set to the same
        // mode.
        activity.selectLayout(activity.importantLayout, activity.promoLayout, activity.warningLayout, activity.infoLayout);
        activity.category = 2;
    }
}
