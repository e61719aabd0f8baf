/*
 * Click listener for the last-week row in the settings screen. It leaves only the fourth of five
 * indicator images visible and stores dashboard preference 4 through the static database helper.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import com.velvavel.SettingsActivity;

/**
 * Selecting the last-week row shows only the fourth indicator image and stores dashboard
 * preference 4. The activity argument is not kept.
 */
public class LastWeekFilterClickListener implements View.OnClickListener {
    /**
     * One indicator image per filter row; visibility marks the chosen row.
     */
    private final ImageView firstImage, secondImage, thirdImage, fourthImage, fifthImage;
    public LastWeekFilterClickListener(SettingsActivity activity, ImageView firstImageView, ImageView secondImageView, ImageView thirdImageView, ImageView fourthImageView, ImageView fifthImageView) {
        this.firstImage = firstImageView;
        this.secondImage = secondImageView;
        this.thirdImage = thirdImageView;
        this.fourthImage = fourthImageView;
        this.fifthImage = fifthImageView;
    }
    @Override
    public void onClick(View v) {
        firstImage.setVisibility(View.GONE);
        secondImage.setVisibility(View.GONE);
        thirdImage.setVisibility(View.GONE);
        fourthImage.setVisibility(View.VISIBLE);
        fifthImage.setVisibility(View.GONE);
        // dbHelper is read statically from SettingsActivity, so it must be set before this click.
        SettingsActivity.dbHelper.setDashboardPref(4);
    }
}
