/*
 * Colours the invite dialog's email label one way while its input has focus and another when focus
 * leaves; the label is read from host, where InviteDialogClickListener stores it.
 */
package app.util;

import android.graphics.Color;
import android.view.View;

public class DocEmailFocusListener implements View.OnFocusChangeListener {

    public final NavigationMenu host;

    public DocEmailFocusListener(NavigationMenu host) {
        this.host = host;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            host.docEmailLabel.setTextColor(Color.parseColor("#42A5F5"));
        } else {
            host.docEmailLabel.setTextColor(Color.parseColor("#818181"));
        }
    }
}
