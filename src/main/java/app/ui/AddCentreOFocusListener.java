/*
 * Tints the activity's descriptionText blue while the watched view has focus and grey when it
 * leaves; the colour depends only on hasFocus, not on which view fired.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;

import com.velvavel.AddCentreFeedActivity;

public class AddCentreOFocusListener implements View.OnFocusChangeListener {
    public final AddCentreFeedActivity activity;
    public AddCentreOFocusListener(AddCentreFeedActivity addCentreFeedActivity) {
        this.activity = addCentreFeedActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.descriptionText.setTextColor(Color.parseColor("#42A5F5"));
        } else {
            activity.descriptionText.setTextColor(Color.parseColor("#818181"));
        }
    }
}
