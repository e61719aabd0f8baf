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
        // The tapped mode's view goes last to highlightMode; selectedMode must be set to the same
        // mode.
        activity.highlightMode(activity.modeOneView, activity.modeTwoView, activity.modeFourView, activity.modeThreeView);
        // Sets selectedMode to 3 to match the view highlighted above.
        activity.selectedMode = 3;
    }
}
