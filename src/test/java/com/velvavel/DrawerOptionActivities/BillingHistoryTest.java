/*
 * Drives the billing history screen from the filter dialog behind the settings menu item. The test
 * waits for the RecyclerView adapter, which marks bills as loaded. It then checks the order
 * through displayedList and narrows the list through the toolbar search box. Finally it reloads a
 * custom range the way a swipe does.
 */
package com.velvavel.DrawerOptionActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.R;
import com.velvavel.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Billing history on phones: pick a date filter, see that period's bills newest first, search them. */
@RunWith(RobolectricTestRunner.class)
public class BillingHistoryTest {

    @Test
    public void todayFilterListsTodaysBillsAndSearchNarrowsThem() throws Exception {
        DrawerScreens.signedIn("labadmin", "lab123");
        BillingHistory history = Robolectric.setupActivity(BillingHistory.class);
        history.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        Dialog filter = ShadowDialog.getLatestDialog();
        // Taps the row's first child, its label, rather than the row itself.
        Screens.tap(((ViewGroup) filter.findViewById(R.id.ll_prefToday)).getChildAt(0));
        RecyclerView bills = history.findViewById(R.id.recyclerBillHistory);
        DrawerScreens.waitFor(() -> bills.getAdapter() != null);
        assertEquals(2, bills.getAdapter().getItemCount());
        // Newest first: of today's two bills, 62 is expected at the top.
        assertEquals(62, history.displayedList.get(0).labBillId);

        Screens.tap(history.findViewById(R.id.action_search));
        AutoCompleteTextView search = history.findViewById(R.id.auto_SearchBar);
        Screens.tap(search);
        search.setText("rahul");
        // The count drops straight after setText, with no wait, so the filtering happens as the
        // text changes.
        assertEquals(1, bills.getAdapter().getItemCount());
        // A second tap on the search action closes the box and restores the toolbar's Today title.
        Screens.tap(history.findViewById(R.id.action_search));
        ArrayList<View> title = new ArrayList<>();
        history.toolbar.findViewsWithText(title, "Today", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(!search.isShown() && title.get(0).isShown());

        // a custom range (today to today), then a swipe to refresh, still lists that range's bills
        history.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        Screens.tap(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_prefCustom)).getChildAt(0));
        // Pressing OK on both pickers without changing dates gives a range of today to today.
        for (DatePickerDialog picker : Screens.datePickers(history.getSupportFragmentManager())) Screens.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // The range load has to finish before the refresh starts, or the two loads would overlap.
        DrawerScreens.waitFor(() -> !history.progressDialog.isShowing());
        history.swipeRefresh.setRefreshing(true);
        // Only the refresh flag is set by hand; reloadBills does the work the swipe listener would
        // do.
        history.reloadBills(); // what the swipe's listener runs
        DrawerScreens.waitFor(() -> !history.swipeRefresh.isRefreshing());
        assertTrue(history.findViewById(R.id.layoutRecycler).isShown());
        assertEquals(2, bills.getAdapter().getItemCount());
    }
}
