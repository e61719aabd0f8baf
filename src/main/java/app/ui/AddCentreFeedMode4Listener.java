package app.ui;

import android.view.View;

import com.velvavel.AddCentreFeedActivity;

public class AddCentreFeedMode4Listener implements View.OnClickListener{

    public final AddCentreFeedActivity activity;
    public AddCentreFeedMode4Listener(AddCentreFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tapped mode's view goes last to highlightMode; selectedMode must be set to the same
        // mode.
        activity.highlightMode(activity.modeOneView, activity.modeTwoView, activity.modeThreeView, activity.modeFourView);
        // Sets selectedMode to 4 to match the view highlighted above.
        activity.selectedMode = 4;
    }
}
