/*
 * Restores the default drawer layout by showing defaultLayout and switchCenterLayout and hiding
 * switchLayout, hideCenterLayout and switchScroll. This is the same state
 * ToggleCentreViewClickListener sets when the repository reports no labs.
 */
package app.util;

import android.view.View;

public class ShowTabsClickListener implements View.OnClickListener {
    public final NavigationMenu host;
    public ShowTabsClickListener(NavigationMenu host){
        this.host = host;
    }

    @Override
    public void onClick( View view ){
        host.defaultLayout.setVisibility( View.VISIBLE);
        host.switchLayout.setVisibility( View.GONE );
        host.hideCenterLayout.setVisibility( View.GONE );
        host.switchScroll.setVisibility(View.GONE);
        host.switchCenterLayout.setVisibility( View.VISIBLE );
    }
}
