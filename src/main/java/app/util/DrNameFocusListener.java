/*
 * Colours the invite dialog's name label one way while its input has focus and another when focus
 * leaves; the label is read from host, where InviteDialogClickListener stores it.
 */
package app.util;

import android.graphics.Color;
import android.view.View;

public class DrNameFocusListener implements View.OnFocusChangeListener {
    public final NavigationMenu host;

    public DrNameFocusListener(NavigationMenu host) {
        this.host = host;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            host.drNameLabel.setTextColor(Color.parseColor("#42A5F5"));
        } else {
            host.drNameLabel.setTextColor(Color.parseColor("#818181"));
        }
    }
}
