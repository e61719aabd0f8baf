package app.ui;

import android.view.View;

import com.velvavel.AddCentreFeedActivity;

/**
 * Passes the four options to selectOption with optionOne first, then records option 1.
 */
public class AddFeedClickListener implements View.OnClickListener {
    public final AddCentreFeedActivity activity;

    public AddFeedClickListener(AddCentreFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.selectOption(activity.optionOne, activity.optionTwo, activity.optionThree, activity.optionFour);
        activity.selectedOption = 1;
    }
}
