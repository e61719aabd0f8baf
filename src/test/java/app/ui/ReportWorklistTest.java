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

/** J12: the doctor's worklist by patient, a card opens that patient's reports; by test, a card opens that test's reports. */
@RunWith(RobolectricTestRunner.class)
public class ReportWorklistTest {

    @Test
    public void patientCardOpensItsReports() throws Exception {
        LabLogin.signIn("drmehta", "doc123");
        dashboard home = Robolectric.buildActivity(dashboard.class).setup().get();
        LabLogin.waitFor(() -> {
            // the worklist page comes with the pager's layout; lay it out, so that its cards exist
            RecyclerView list = home.findViewById(R.id.recyclerPatientList);
            if (list == null) return false;
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return LabLogin.texts(list).contains("Rahul Sharma");
        });
        final RecyclerView cards = home.findViewById(R.id.recyclerPatientList);
        assertTrue(LabLogin.texts(cards), LabLogin.texts(cards).contains("Rahul Sharma"));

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
}
