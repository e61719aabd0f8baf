/*
 * Checks the multi-centre dashboard, finance and daily-insight screens for an account the stub
 * gives two centres. The dashboard and finance pagers show one page per centre, the dashboard's
 * finance button starts Finance_Multicentre, and the insights list holds four cards per centre.
 */
package com.velvavel.MultiCentre;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvavel.DrawerOptionActivities.DrawerScreens;
import com.velvavel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Multi-centre accounts get one waiting-list and one finance page per centre and four insight cards per centre. */
@RunWith(RobolectricTestRunner.class)
public class MultiCentreTest {

    @Test
    public void onePagePerCentreAndDrawerNavigation() throws Exception {
        DrawerScreens.signedIn("labadmin", "lab123");
        Dashboard_MultiCentre dashboard = Robolectric.setupActivity(Dashboard_MultiCentre.class);
        ViewPager pages = dashboard.findViewById(R.id.slidepagerd);
        // Two pages, one for each centre of the signed-in account.
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals("Sunrise Diagnostics", pages.getAdapter().getPageTitle(0).toString());

        dashboard.findViewById(R.id.financeMultiCentre).performClick();
        // The click only starts an intent, so the finance screen is built separately below.
        assertEquals(Finance_Multicentre.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        Finance_Multicentre finance = Robolectric.setupActivity(Finance_Multicentre.class);
        assertEquals(2, ((ViewPager) finance.findViewById(R.id.slidepagerd)).getAdapter().getCount());

        DailyInsight_Multicentre insights = Robolectric.setupActivity(DailyInsight_Multicentre.class);
        // Four insight cards for each of the two centres gives 8.
        assertEquals(8, ((RecyclerView) insights.findViewById(R.id.recyclerDailyInsight)).getAdapter().getItemCount());
    }
}
