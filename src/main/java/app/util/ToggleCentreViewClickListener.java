/*
 * Switches the drawer between the default layout and the centre-switch layout, depending on the
 * number of labs the repository reports. With zero labs it shows defaultLayout and
 * switchCenterLayout. Otherwise it shows switchLayout, switchScroll and hideCenterLayout, and
 * hides the other two.
 */
package app.util;

import android.view.View;

public class ToggleCentreViewClickListener implements View.OnClickListener {
    public final NavigationMenu host;

    public ToggleCentreViewClickListener(NavigationMenu host){
        this.host = host;
    }

    @Override
    public void onClick(View view){
        // The zero-lab state is identical to the one ShowTabsClickListener sets.
        if( host.repository.getLabCount() == 0 ){
            host.defaultLayout.setVisibility( View.VISIBLE);
            host.switchLayout.setVisibility( View.GONE );
            host.hideCenterLayout.setVisibility( View.GONE );
            host.switchScroll.setVisibility(View.GONE);
            host.switchCenterLayout.setVisibility( View.VISIBLE );
        }
        else{
            host.defaultLayout.setVisibility( View.GONE );
            host.switchLayout.setVisibility( View.VISIBLE );
            host.switchScroll.setVisibility(View.VISIBLE);
            host.switchCenterLayout.setVisibility( View.GONE );
            host.hideCenterLayout.setVisibility( View.VISIBLE );
        }
    }
}
