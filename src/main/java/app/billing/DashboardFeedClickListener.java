/*
 * Opens the centre feed from the dashboard drawer, choosing between an intro screen and the feed
 * itself, and between tablet and phone screens. When newCentreFeedFlag is 1 the intro opens and
 * the isNewCentreFeed preference is reset to 0; otherwise the feed opens directly. In both cases
 * the drawer closes, and the dashboard then finishes unless defaultPref is 1.
 */
package app.billing;

import android.content.Intent;
import android.view.View;

import com.velvavel.App_Intro.Center_Feed_IntroActivity_tab;
import com.velvavel.App_Intro.CentreUpdateInfo;
import com.velvavel.DrawerOptionActivities.CentreFeedActivity;
import com.velvavel.New_Tablet_Support.Centre_Feeds_Container;
import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;

import app.common.DialogUtil;

public class DashboardFeedClickListener
  implements View.OnClickListener
{
  public final New_Dashboard_Tab dashboard;

  public DashboardFeedClickListener(New_Dashboard_Tab dashboard)
  {
    this.dashboard = dashboard;
  }
  
  @Override
  public void onClick(View view)
  {
    int feedFlag = this.dashboard.newCentreFeedFlag;
    boolean tablet = this.dashboard.isTablet;
    if (feedFlag == 1)
    {
      Intent intent = tablet ? new Intent(this.dashboard.context, Center_Feed_IntroActivity_tab.class) : new Intent(this.dashboard.context, CentreUpdateInfo.class);
      this.dashboard.startActivity(intent);
      this.dashboard.drawerLayout.closeDrawer(this.dashboard.navLayout, true);
      DialogUtil.putIntPreference(this.dashboard.prefs, "isNewCentreFeed", 0);
    }
    else
    {
      Intent intent = tablet ? new Intent(this.dashboard.context, Centre_Feeds_Container.class) : new Intent(this.dashboard.context, CentreFeedActivity.class);
      this.dashboard.startActivity(intent);
      this.dashboard.drawerLayout.closeDrawer(this.dashboard.navLayout, true);
    }
    // Any value other than 1, including 0, closes the dashboard after the new screen is launched.
    if (this.dashboard.defaultPref != 1) {
      this.dashboard.finish();
    }
  }
}
