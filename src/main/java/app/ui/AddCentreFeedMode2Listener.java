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
        // The tapped mode's view goes last to highlightMode; selectedMode must be set to the same
        // mode.
        activity.highlightMode(activity.modeOneView, activity.modeThreeView, activity.modeFourView, activity.modeTwoView);
        activity.selectedMode = 2;
    }
}
