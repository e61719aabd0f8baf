/*
 * Click handler for a settings tab: it updates five indicator images and records the dashboard
 * choice through the settings activity's shared database helper.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import com.velvavel.SettingsActivity;

/**
 * Selecting this tab shows only the first indicator image and stores dashboard preference 1. The
 * activity argument is not kept.
 */
public class TabSelectListener implements View.OnClickListener {
    /**
     * The five indicators are held in the order the constructor receives them, and the handler
     * only changes their visibility.
     */
    private final ImageView firstImage, secondImage, thirdImage, fourthImage, fifthImage;
    public TabSelectListener(SettingsActivity activity, ImageView firstImageView, ImageView secondImageView, ImageView thirdImageView, ImageView fourthImageView, ImageView fifthImageView) {
        this.firstImage = firstImageView;
        this.secondImage = secondImageView;
        this.thirdImage = thirdImageView;
        this.fourthImage = fourthImageView;
        this.fifthImage = fifthImageView;
    }
    @Override
    public void onClick(View v) {
        // GONE rather than INVISIBLE frees the layout space of the hidden indicators.
        firstImage.setVisibility(View.VISIBLE);
        secondImage.setVisibility(View.GONE);
        thirdImage.setVisibility(View.GONE);
        fourthImage.setVisibility(View.GONE);
        fifthImage.setVisibility(View.GONE);
        // The preference is written through a static helper on the activity, so that helper must
        // be set before any click.
        SettingsActivity.dbHelper.setDashboardPref(1);
    }
}
