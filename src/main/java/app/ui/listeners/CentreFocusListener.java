package app.ui.listeners;

import android.graphics.Color;
import android.view.View;

import com.velvavel.DrawerOptionActivities.CentreDetailActivity;

public class CentreFocusListener implements View.OnFocusChangeListener {

    public final CentreDetailActivity centre; // instance of Centre Detail Activity class

    public CentreFocusListener(CentreDetailActivity centre) {
        this.centre = centre;
    }

    /**
     * Blue #42A5F5 on focus, grey #818181 off. It always recolours labAddressView, whichever view
     * this is attached to.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Change title color based on focus state
        centre.labAddressView.setTextColor(
                Color.parseColor(hasFocus ? "#42A5F5" : "#818181")
        );
    }
}
