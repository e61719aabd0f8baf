/*
 * Recolors the activity's contactView as the watched field gains or loses focus: the first color
 * string while focused, the second once focus leaves.
 */
package app.ui.listeners;

import android.graphics.Color;
import android.view.View;

import com.velvavel.DrawerOptionActivities.CentreDetailActivity;

public class CentreDetailFocusColorContact implements View.OnFocusChangeListener {

    private final CentreDetailActivity activity;

    public CentreDetailFocusColorContact(CentreDetailActivity activity) {

        this.activity = activity;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        activity.contactView.setTextColor(Color.parseColor(hasFocus ? "#42A5F5" : "#818181"));
    }
}
