/*
 * Robolectric tests of the tablet bill history screen in a 1024 by 600 dp landscape configuration,
 * where the list and the receipt sit in side-by-side panes. Each test starts a TabletSession,
 * builds Billing_history_container and waits until the list holds its two bills. The first test
 * checks the receipt pane, row layout, toolbar title and search filtering. The second picks the
 * last-week filter from the settings dialog, checks the empty state, then reopens the dialog to
 * see which choice is ticked.
 */
package app.billing;

import static app.billing.TabletSession.texts;
import static app.billing.TabletSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.New_Tablet_Support.Billing_history_container;
import com.velvavel.R;
import com.velvavel.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

// Tablet bill history of today, the picked bill's receipt, and the search over the list.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w1024dp-h600dp-land")
public class BillHistoryTabletTest {

    /**
     * Runs with Robolectric's native graphics mode, unlike the second test.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listsTodaysBillsShowsTheReceiptAndFilters() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        TabletSession.start(ctx);
        Billing_history_container host = Robolectric.buildActivity(Billing_history_container.class).setup().get();
        RecyclerView bills = host.findViewById(R.id.recyclerBillHistory);
        // Waits because the bills load asynchronously; asserting earlier would see no adapter or
        // too few rows.
        waitFor(() -> bills.getAdapter() != null && bills.getAdapter().getItemCount() == 2);
        // The receipt pane fills with bill 61 on its own, with no tap on the list first.
        waitFor(() -> texts(host.findViewById(R.id.rightFragmentContainer)).contains("Bill Id : 61"));
        String receipt = texts(host.findViewById(R.id.rightFragmentContainer));
        assertTrue(receipt, receipt.contains("Rahul Sharma") && receipt.contains("Complete Blood Count"));

        // both bills show whole in the pane's list
        assertTrue(bills.getChildAt(1).getBottom() <= bills.getHeight());
        assertFalse(host.findViewById(R.id.progressBillHistory).isShown()); // nothing still loading under the list
        Screens.tap(TabletSession.toolbarTitle(host, "Lab"));

        // the search opens in the toolbar with room to type, filters, and closing brings back the title
        Screens.tap(host.findViewById(R.id.action_search));
        AutoCompleteTextView search = host.findViewById(R.id.auto_SearchBar);
        Screens.tap(search);
        // Focus after the tap shows the field is ready to take typing.
        assertTrue(search.hasFocus());
        search.setText("priya");
        // Checked right after setText with no wait, so filtering must happen synchronously:
        // "priya" leaves one of the two bills.
        assertEquals(1, bills.getAdapter().getItemCount());
        Screens.tap(host.findViewById(R.id.action_search));
        // Tapping the search action again closes it and brings both bills back.
        assertEquals(2, bills.getAdapter().getItemCount());
        Screens.tap(TabletSession.toolbarTitle(host, "Lab"));
    }

    @Test
    public void lastWeekFilterRefetchesAndShowsNoBills() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        TabletSession.start(ctx);
        Billing_history_container host = Robolectric.buildActivity(Billing_history_container.class).setup().get();
        RecyclerView bills = host.findViewById(R.id.recyclerBillHistory);
        waitFor(() -> bills.getAdapter() != null && bills.getAdapter().getItemCount() == 2);
        BillingHistoryFragment history = (BillingHistoryFragment) host.getSupportFragmentManager().findFragmentById(R.id.leftFragmentContainer);
        // Calls the fragment's menu handler directly with a fake menu item instead of going
        // through the toolbar.
        history.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_prefLastWeek).performClick();
        // 4 is the filter value the last-week choice sets in the fragment.
        assertEquals(4, history.filter);
        // The new filter triggers a refetch, and the empty layout turning visible marks that the
        // fetch has ended.
        waitFor(() -> host.findViewById(R.id.layoutNolist).getVisibility() == View.VISIBLE);
        // the pane says there are no bills, in place of the list
        assertFalse(bills.isShown());
        assertTrue(texts(host.findViewById(R.id.layoutNolist)).contains("No bills found"));
        // after This week, the chooser opens again with This week alone ticked
        history.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        // Tapping This week is then checked from a freshly opened dialog, so the choice must
        // persist between openings.
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_prefThisWeek));
        history.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        // Only This week's tick is checked as visible and Custom's as gone; the other ticks are
        // not asserted.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.imgViewThisWeek).getVisibility());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.imgViewCustom).getVisibility());
    }
}
