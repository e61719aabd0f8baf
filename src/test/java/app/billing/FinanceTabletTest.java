/*
 * Robolectric tests of the tablet finance screen, which shows a left pane of totals and tabs
 * beside a right pane of bill lists and charts. Each test starts a session, builds
 * Finance_Container_New and waits for bills to appear in the right pane before acting, because
 * loading runs after setup. Taps on the left pane's tabs, period choosers and service row change
 * what the right pane draws. They are checked through the pipe-joined text from
 * TabletSession.texts and through view visibility. ownChartFirst checks that the active tab's
 * chart starts within the pane's visible height and that every other chart is hidden.
 */
package app.billing;

import static app.billing.TabletSession.texts;
import static app.billing.TabletSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvavel.New_Tablet_Support.Finance_Container_New;
import com.velvavel.R;
import com.velvavel.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

// Tablet finance of today: billed, paid and due totals on the left, the day's bills on the right; the left pane's tabs and service breakdown redraw the right, each tab's own chart first; the left shows only that tab's rows.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w1024dp-h600dp-land")
public class FinanceTabletTest {

    @Test
    public void showsTodaysTotalsAndBills() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        TabletSession.start(ctx);
        Finance_Container_New host = Robolectric.buildActivity(Finance_Container_New.class).setup().get();
        // The totals and bills load after setup, so nothing is asserted until the right pane lists
        // a bill.
        waitFor(() -> texts(host.findViewById(R.id.rightFragmentContainer)).contains("Bill Id"));
        // The billed total uses a grouping comma; the due amount carries the rupee sign. The 1,100
        // billed less the 700 paid, which the cash-flow test splits as 200 + 500, leaves ₹400 due.
        assertEquals("1,100", ((TextView) host.findViewById(R.id.totalB)).getText().toString());
        assertEquals("₹400", ((TextView) host.findViewById(R.id.txtDueAmnt)).getText().toString());
        String right = texts(host.findViewById(R.id.rightFragmentContainer));
        assertTrue(right, right.contains("Priya Nair (Bill Id : 62)") && right.contains("Rahul Sharma (Bill Id : 61)"));
        // The first child of the distribution layout is the first day group, whose collapse
        // control hides its detail rows.
        View day = ((ViewGroup) host.findViewById(R.id.rightFragmentContainer).findViewById(R.id.layoutDistributionInflate)).getChildAt(0);
        Screens.tap(day.findViewById(R.id.layoutCollapse));
        assertEquals(View.GONE, day.findViewById(R.id.layoutInflateInfo).getVisibility());
        // each section's period chooser opens the periods; Billing's Yesterday reloads the totals
        View left = host.findViewById(R.id.leftFragmentContainer);
        // Three choosers are closed untouched and only Billing's chooser picks Yesterday, so only
        // the billing totals are expected to change.
        for (int chooser : new int[]{R.id.imgPrefcash, R.id.imgPrefRev, R.id.imgPrefOnline, R.id.imgPrefbill}) {
            Screens.tap(left.findViewById(chooser));
            Screens.tap(ShadowDialog.getLatestDialog().findViewById(chooser == R.id.imgPrefbill ? R.id.ll_prefYesterday : R.id.tvClose));
        }
        // The wait is needed because choosing a period reloads the totals; 450 is yesterday's
        // billed total.
        waitFor(() -> "450".equals(((TextView) host.findViewById(R.id.totalB)).getText().toString()));
        assertEquals("Yesterday", ((TextView) left.findViewById(R.id.txtPrefBill)).getText().toString());
        // yesterday's one bill is one bar of the day's chart
        waitFor(() -> texts(host.findViewById(R.id.rightFragmentContainer)).contains("(Bill Id : 63)"));
        // The left fragment is looked up by its container id; billEntriesAlt holds the chart
        // entries, one for yesterday's single bill.
        assertEquals(1, ((FinanceTabsFragment) host.getSupportFragmentManager().findFragmentById(R.id.leftFragmentContainer)).billEntriesAlt.size());
        ownChartFirst(host.findViewById(R.id.rightFragmentContainer), R.id.chartBilling);
        // after Custom, the chooser opens again with Custom alone ticked
        Screens.tap(left.findViewById(R.id.imgPrefbill));
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_prefCustom));
        Screens.tap(left.findViewById(R.id.imgPrefbill));
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.imgViewCustom).getVisibility());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.imgViewToday).getVisibility());
    }

    @Test
    public void cashFlowAndRevenueTabsRedrawTheRightPane() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        TabletSession.start(ctx);
        Finance_Container_New host = Robolectric.buildActivity(Finance_Container_New.class).setup().get();
        waitFor(() -> texts(host.findViewById(R.id.rightFragmentContainer)).contains("Bill Id"));
        View left = host.findViewById(R.id.leftFragmentContainer);
        Screens.tap(left.findViewById(R.id.layoutCashflow));
        // The right pane's cash-flow layout id is spelled in lower case, unlike the left pane's
        // tab id.
        waitFor(() -> host.findViewById(R.id.rightFragmentContainer).findViewById(R.id.layoutcashflow).getVisibility() == View.VISIBLE);
        // today's two payments under one day header with the day's sum
        waitFor(() -> texts(host.findViewById(R.id.rightFragmentContainer)).contains("|700|₹|Priya Nair (Bill Id : 62)|200|₹|Rahul Sharma (Bill Id : 61)|500|"));
        // The day header's 700 is the sum of the two payments listed under it, 200 + 500.
        ownChartFirst(host.findViewById(R.id.rightFragmentContainer), R.id.chartCash);
        // the left pane shows Cash flow's total, not Billing's breakdown rows nor Revenue's All/Due/Paid
        assertTrue(left.findViewById(R.id.totalcash).isShown() && !left.findViewById(R.id.layoutService).isShown() && !left.findViewById(R.id.radioAllBill).isShown());
        // isShown is true only when the view and every ancestor are visible, so the checks above
        // also cover hidden parent sections.
        Screens.tap(left.findViewById(R.id.layoutRevenue));
        waitFor(() -> host.findViewById(R.id.rightFragmentContainer).findViewById(R.id.layoutRevenue).getVisibility() == View.VISIBLE);
        // The revenue view lists bills by referral doctor, so the seeded referral name must
        // appear.
        assertTrue(texts(host.findViewById(R.id.rightFragmentContainer)).contains("Dr. Arjun Nair"));
        assertTrue(left.findViewById(R.id.radioAllBill).isShown() && !left.findViewById(R.id.layoutReferral).isShown() && !left.findViewById(R.id.totalcash).isShown());
        // Billing is selected again first, because the service row is part of the Billing tab's
        // breakdown.
        Screens.tap(left.findViewById(R.id.layoutBilling));
        Screens.tap(left.findViewById(R.id.layoutService));
        waitFor(() -> ((ViewGroup) host.findViewById(R.id.rightFragmentContainer).findViewById(R.id.layoutServiceInflate)).getChildCount() > 0);
    }

    // The tab's chart starts inside the pane, and no other tab's chart shows.
    private static void ownChartFirst(View pane, int chart) {
        // Each array receives an x and y window position; only index 1, the y, is used.
        int[] at = new int[2], top = new int[2];
        pane.findViewById(chart).getLocationInWindow(at);
        pane.getLocationInWindow(top);
        // The chart must start above the pane's bottom edge, top plus height. For a pane at y 100
        // with height 500, the chart must start above 600. The failure message reports both
        // numbers.
        assertTrue(at[1] + " in pane ending at " + (top[1] + pane.getHeight()), pane.findViewById(chart).isShown() && at[1] < top[1] + pane.getHeight());
        // The list covers the chart ids this screen uses; each one that is not the expected chart
        // must be hidden.
        for (int other : new int[]{R.id.chartBilling, R.id.chartCash, R.id.chartRevenue, R.id.chartOnlinepayment, R.id.chartReferral, R.id.chartOrg, R.id.chartService}) {
            assertTrue(other == chart || !pane.findViewById(other).isShown());
        }
    }
}
