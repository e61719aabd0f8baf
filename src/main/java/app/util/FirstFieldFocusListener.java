/*
 * Recolors host.docNumberText whenever the view this listener is attached to gains or loses focus,
 * using one fixed color for each state.
 */
package app.util;

import android.graphics.Color;
import android.view.View;

public class FirstFieldFocusListener implements View.OnFocusChangeListener{
    public final DrawerMenu host;

    public FirstFieldFocusListener(DrawerMenu host){
        this.host = host;
    }

    @Override
    public void onFocusChange( View v, boolean hasFocus ){
        host.docNumberText.setTextColor( hasFocus ? Color.parseColor( "#42A5F5" ) : Color.parseColor( "#818181" ) );
    }
}
