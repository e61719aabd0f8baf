/*
 * Tints the activity's titleText blue while the watched view has focus and grey when focus leaves,
 * parsing the colour string again on each change.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;

import com.velvavel.AddCentreFeedActivity;

public class AddCentreNFocusListener implements View.OnFocusChangeListener {
    public final AddCentreFeedActivity activity;
    public AddCentreNFocusListener(AddCentreFeedActivity addCentreFeedActivity) {
        this.activity = addCentreFeedActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.titleText.setTextColor(Color.parseColor("#42A5F5"));
        } else {
            activity.titleText.setTextColor(Color.parseColor("#818181"));
        }
    }
}
