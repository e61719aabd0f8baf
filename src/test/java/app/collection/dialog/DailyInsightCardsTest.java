/*
 * Signs the lab admin in and opens the daily insight screen. It waits for the card list to show
 * today's billing total, then finds the first insight of type 3 and opens its preference dialog
 * from the TAT icon. After a period is picked in the spinner and OK is tapped, the test checks the
 * stored preference for that insight's id.
 */
package app.collection.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.DrawerOptionActivities.DrawerScreens;
import com.velvavel.R;
import com.velvavel.daily_insight.Daily_Insight_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.report.ui.P5Screens;

/** Single-centre daily insight cards. */
@RunWith(RobolectricTestRunner.class)
public class DailyInsightCardsTest {

    @Test
    public void cardsShowTheDayAndTheTatPeriodPickedIsKept() throws Exception {
        DrawerScreens.signedIn("labadmin", "lab123");
        Daily_Insight_Activity screen = Robolectric.setupActivity(Daily_Insight_Activity.class);
        RecyclerView cards = screen.insightRecycler;
        DrawerScreens.waitFor(() -> P5Screens.texts(cards).contains("₹1,100"));
        assertTrue(P5Screens.texts(cards), P5Screens.texts(cards).contains("Total Billing (Today)|Overall||₹1,100|"));

        DashboardAdapter adapter = screen.insightAdapter;
        int tat = 0;
        while (adapter.insights.get(tat).insightType != 3) tat++;
        // The loop reassigns tat, so the lambdas below cannot capture it; they use this
        // effectively final copy.
        int at = tat;
        cards.scrollToPosition(at);
        // A position just scrolled to may have no view holder until layout has run, so the click
        // waits for one.
        DrawerScreens.waitFor(() -> cards.findViewHolderForAdapterPosition(at) != null);
        cards.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.imgTAT).performClick();
        ((Spinner) adapter.prefDialog.findViewById(R.id.spinnertime)).setSelection(1);
        DrawerScreens.waitFor(() -> false);
        com.velvavel.Screens.tap(adapter.prefDialog.findViewById(R.id.btnOK));
        assertEquals("1", adapter.dbHelper.getInsightPreference(String.valueOf(adapter.insights.get(tat).insightId)));
    }
}
