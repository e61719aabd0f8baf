package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.R;
import com.velvavel.Screens;
import com.velvavel.SlidingReportView;
import com.velvavel.dashboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import labstub.LabServer;

/** The doctor's worklist by patient, a card opens that patient's reports and names the referral doctor on a card a pull re-sorted; by test, a card opens that test's reports. */
@RunWith(RobolectricTestRunner.class)
public class ReportWorklistTest {

    @Test
    public void patientCardOpensItsReports() throws Exception {
        LabServer server = LabLogin.signIn("drmehta", "doc123");
        // today lists Priya alone, her report waiting for signing as Rahul's do
        String today = server.row("reports", "labReportId", 81).getString("reportDate");
        for (int id : new int[] {81, 82}) Screens.twoYearsBack(server.row("reports", "labReportId", id));
        server.row("reports", "labReportId", 83).put("isSigned", 0);
        ActivityController<dashboard> controller = Robolectric.buildActivity(dashboard.class).setup();
        dashboard home = controller.get();
        LabLogin.waitFor(() -> cards(home).contains("Priya Nair"));
        // Rahul's reports come in; back on the list (which fetches them) a pull puts him on the card Priya's had, which named no referral doctor
        for (int id : new int[] {81, 82}) server.row("reports", "labReportId", id).put("reportDate", today);
        controller.pause().stop().restart().start().resume();
        LabLogin.waitFor(() -> home.responseData.contains("Rahul Sharma"));
        ((LabReportsFragment) home.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        LabLogin.waitFor(() -> cards(home).contains("Rahul Sharma"));
        final RecyclerView cards = home.findViewById(R.id.recyclerPatientList);
        assertTrue(LabLogin.texts(cards), LabLogin.texts(cards).contains("Rahul Sharma | Male - 34 | Dr. Arjun Nair"));

        for (int i = 0; i < cards.getChildCount(); i++)
            if (LabLogin.texts(cards.getChildAt(i)).contains("Rahul Sharma"))
                cards.getChildAt(i).findViewById(R.id.waiting_list_card).performClick();
        LabLogin.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SlidingReportView.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("Name").startsWith("Rahul Sharma"));

        // the Test Name tab: a test's card opens that test's reports
        home.viewPager.setCurrentItem(1, false);
        RecyclerView tests = ((TestNameFragment) home.getSupportFragmentManager().getFragments().get(1)).recyclerView;
        LabLogin.waitFor(() -> tests.getChildCount() > 0);
        // the test's turnaround bar shows in its row (orange within the target time, red past it)
        View tat = tests.getChildAt(0).findViewById(R.id.layoutTAT);
        assertTrue(tat.isShown() && tat.getHeight() > 0);
        // and its bar of completed and signed reports fills as a bar, not a spinner
        assertFalse(((ProgressBar) tests.getChildAt(0).findViewById(R.id.testProgress)).isIndeterminate());
        Screens.tap(tests.getChildAt(0).findViewById(R.id.linearLayoutCardView));
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("testFlag", 0));
    }

    /** The texts of the worklist's cards; the page comes with the pager's layout, so it is laid out here, that its cards exist. */
    static String cards(dashboard home) {
        RecyclerView list = home.findViewById(R.id.recyclerPatientList);
        if (list == null) return "";
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return LabLogin.texts(list);
    }
}
