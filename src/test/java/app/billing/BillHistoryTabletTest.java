package app.billing;

import static app.billing.TabletSession.texts;
import static app.billing.TabletSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.New_Tablet_Support.Billing_history_container;
import com.velvavel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

// J25: tablet bill history of today, the picked bill's receipt, and the search over the list.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w1024dp-h600dp-land")
public class BillHistoryTabletTest {

    @Test
    public void listsTodaysBillsShowsTheReceiptAndFilters() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        TabletSession.start(ctx);
        Billing_history_container host = Robolectric.buildActivity(Billing_history_container.class).setup().get();
        RecyclerView bills = host.findViewById(R.id.recyclerBillHistory);
        waitFor(() -> bills.getAdapter() != null && bills.getAdapter().getItemCount() == 2);
        bills.measure(0, 0);
        bills.layout(0, 0, 1000, 4000);
        waitFor(() -> texts(host.findViewById(R.id.rightFragmentContainer)).contains("Bill Id : 61"));
        String receipt = texts(host.findViewById(R.id.rightFragmentContainer));
        assertTrue(receipt, receipt.contains("Rahul Sharma") && receipt.contains("Complete Blood Count"));

        BillingHistoryFragment history = (BillingHistoryFragment) host.getSupportFragmentManager().findFragmentById(R.id.leftFragmentContainer);
        new SearchTextWatcher2(history).onTextChanged("priya", 0, 0, 5);
        assertEquals(1, bills.getAdapter().getItemCount());
    }

    @Test
    public void lastWeekFilterRefetchesAndShowsNoBills() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        TabletSession.start(ctx);
        Billing_history_container host = Robolectric.buildActivity(Billing_history_container.class).setup().get();
        RecyclerView bills = host.findViewById(R.id.recyclerBillHistory);
        waitFor(() -> bills.getAdapter() != null && bills.getAdapter().getItemCount() == 2);
        BillingHistoryFragment history = (BillingHistoryFragment) host.getSupportFragmentManager().findFragmentById(R.id.leftFragmentContainer);
        history.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_prefLastWeek).performClick();
        assertEquals(4, history.filter);
        waitFor(() -> host.findViewById(R.id.layoutNolist).getVisibility() == View.VISIBLE);
    }
}
