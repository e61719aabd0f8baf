/*
 * Recolours the activity's labCityView text whenever the listened view gains or loses focus, using
 * the first colour string while focused and the second otherwise.
 */
package app.ui.listeners;

import android.graphics.Color;
import android.view.View;

import com.velvavel.DrawerOptionActivities.CentreDetailActivity;

public class CentreDetailFocusHighlightC implements View.OnFocusChangeListener {
    public final CentreDetailActivity activity;
    public CentreDetailFocusHighlightC(CentreDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The activity's field is read on every call, so the listener colours whichever view that
        // field holds at the time.
        activity.labCityView.setTextColor(Color.parseColor((hasFocus) ? "#42A5F5" : "#818181"));
    }
}
