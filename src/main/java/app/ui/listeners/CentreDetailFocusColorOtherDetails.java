/*
 * Recolors the activity's otherDetailsView as the watched field gains or loses focus: the first
 * color string while focused, the second once focus leaves.
 */
package app.ui.listeners;

import android.graphics.Color;
import android.view.View;

import com.velvavel.DrawerOptionActivities.CentreDetailActivity;

public class CentreDetailFocusColorOtherDetails implements View.OnFocusChangeListener {
    private final CentreDetailActivity activity;

    public CentreDetailFocusColorOtherDetails(CentreDetailActivity activity) {

        this.activity = activity;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        activity.otherDetailsView.setTextColor(Color.parseColor(hasFocus ? "#42A5F5" : "#818181"));
    }
}
