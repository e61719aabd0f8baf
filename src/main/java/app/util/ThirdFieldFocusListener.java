/*
 * Recolors host.doctorNameText whenever the view this listener is attached to gains or loses
 * focus, using one fixed color for each state.
 */
package app.util;

import android.graphics.Color;
import android.view.View;

public class ThirdFieldFocusListener implements View.OnFocusChangeListener{
    public final DrawerMenu host;

    public ThirdFieldFocusListener(DrawerMenu formHost){
        host = formHost;
    }

    @Override
    public void onFocusChange( View v, boolean hasFocus ){
        host.doctorNameText.setTextColor( hasFocus ? Color.parseColor( "#42A5F5" ) : Color.parseColor( "#818181" ) );
    }
}
