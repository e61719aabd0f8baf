/*
 * Opens the centre-feed screens from the drawer and picks the screen from two flags on the host.
 * When host.newCentreFeed is 1, an intro screen is shown and the stored "isNewCentreFeed"
 * preference is reset to 0; otherwise the feed itself opens. In both cases host.isTablet chooses
 * between the tablet class and the phone class, and then the drawer is closed and the current
 * activity finished.
 */
package app.util;

import android.content.Intent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.velvavel.App_Intro.Center_Feed_IntroActivity_tab;
import com.velvavel.App_Intro.CentreUpdateInfo;
import com.velvavel.DrawerOptionActivities.CentreFeedActivity;
import com.velvavel.New_Tablet_Support.Centre_Feeds_Container;
import app.common.DialogUtil;

public class CentreFeedClickListener implements View.OnClickListener{
    public final NavigationMenu host;
    public final DrawerLayout drawerLayout;

    public CentreFeedClickListener(NavigationMenu host, DrawerLayout drawerLayout){
        this.host = host;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onClick( View v ){

        Intent i_nav_centre_updates;

        if( host.newCentreFeed == 1 ){
            i_nav_centre_updates = host.isTablet ? new Intent( host.context, Center_Feed_IntroActivity_tab.class )
                    : new Intent( host.context, CentreUpdateInfo.class );

            host.activity.startActivity( i_nav_centre_updates );

            // Only the stored preference changes here; the in-memory host.newCentreFeed is left as
            // it is.
            DialogUtil.savePrefInt( host.preferences, "isNewCentreFeed", 0 );
        }
        else{

            i_nav_centre_updates = host.isTablet ? new Intent( host.context, Centre_Feeds_Container.class )
                    : new Intent( host.context, CentreFeedActivity.class );

            host.activity.startActivity( i_nav_centre_updates );

        }

        drawerLayout.closeDrawer( host.navLayout, true );
        // Finishing after the launch removes the current screen from the back stack.
        host.activity.finish();
    }
}
