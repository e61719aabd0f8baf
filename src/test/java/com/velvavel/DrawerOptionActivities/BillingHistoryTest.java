package com.velvavel.DrawerOptionActivities;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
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

/** J25: billing history on phones: pick a date filter, see that period's bills newest first, search them. */
@RunWith(RobolectricTestRunner.class)
public class BillingHistoryTest {

    @Test
    public void todayFilterListsTodaysBillsAndSearchNarrowsThem() throws Exception {
        DrawerScreens.signedIn("labadmin", "lab123");
        BillingHistory history = Robolectric.setupActivity(BillingHistory.class);
        history.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        Dialog filter = ShadowDialog.getLatestDialog();
        Screens.tap(((ViewGroup) filter.findViewById(R.id.ll_prefToday)).getChildAt(0));
        RecyclerView bills = history.findViewById(R.id.recyclerBillHistory);
        DrawerScreens.waitFor(() -> bills.getAdapter() != null);
        assertEquals(2, bills.getAdapter().getItemCount());
        assertEquals(62, history.displayedList.get(0).labBillId);

        history.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        ((AutoCompleteTextView) history.getSupportActionBar().getCustomView().findViewById(R.id.auto_SearchBar)).setText("rahul");
        assertEquals(1, bills.getAdapter().getItemCount());
    }
}
