/*
 * Robolectric tests of the tablet report history on HistoryContainer. A search field with mobile
 * and name tabs fills list2 with LabReport items: header rows and report rows, where a report row
 * has rowType 0. Clicking a report row fills the right pane with its values, and for a doctor the
 * approve box. Searches run through pick, which selects the first suggestion and waits until list2
 * shows that patient. top gives a view's window y for layout checks.
 */
package app.billing;

import static app.billing.TabletSession.texts;
import static app.billing.TabletSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvavel.New_Tablet_Support.HistoryContainer;
import com.velvavel.R;
import com.velvavel.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.model.LabReport;

// Tablet report history: find a patient by mobile or name, see the reports by day, open one report; only a doctor sees its approve box.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w1024dp-h600dp-land")
public class ReportHistoryTabletTest {

    @Test
    public void findsThePatientAndOpensAReport() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // a report from over a year ago keeps its own row below its header
        Screens.twoYearsBack(TabletSession.start(ctx).row("reports", "labReportId", 84));
        // The report is moved back before the activity is built, so the first load places it under
        // an older header.
        HistoryContainer host = Robolectric.buildActivity(HistoryContainer.class).setup().get();
        AutoCompleteTextView search = host.findViewById(R.id.autoCompleteTextView);
        ListView reports = host.findViewById(R.id.list2);
        // no spinner turns in either pane before a patient or a report is picked
        for (int id : new int[]{R.id.progressbar_loading, R.id.ProgressBar, R.id.progressbar_loading1}) {
            assertFalse(host.findViewById(id).isShown());
        }
        // both tabs and the field show above the list; a search by mobile, then by name, finds the patient
        for (int id : new int[]{R.id.tvSearchPatientName, R.id.tvSearchMobNo, R.id.autoCompleteTextView}) {
            // Each control's bottom in the window must lie at or above the list's top.
            assertTrue(top(host.findViewById(id)) + host.findViewById(id).getHeight() <= top(reports));
        }
        // The mobile tab is selected before typing the number, then the name tab before typing the
        // name.
        Screens.tap(host.findViewById(R.id.tvSearchMobNo));
        pick(search, "9876501234", "Priya Nair", reports);
        Screens.tap(host.findViewById(R.id.tvSearchPatientName));
        pick(search, "Rahul", "Rahul Sharma", reports);
        // getView with no recycled view builds fresh rows, so their texts can be read without
        // layout: the Today header, then its first report.
        String rows = texts(reports.getAdapter().getView(0, null, reports)) + texts(reports.getAdapter().getView(1, null, reports));
        assertTrue(rows, rows.startsWith("Today|") && rows.contains("Complete Blood Count"));
        boolean oldRow = false;
        // The whole adapter is scanned for the older report as a report row, not a header.
        for (int i = 0; i < reports.getAdapter().getCount(); i++) {
            LabReport item = (LabReport) reports.getAdapter().getItem(i);
            oldRow |= item.rowType == 0 && "Thyroid Profile".equals(item.testName);
        }
        assertTrue(oldRow);

        // Row 1 is the first report under the Today header; its id is passed as the clicked item's
        // id.
        reports.performItemClick(null, 1, ((LabReport) reports.getAdapter().getItem(1)).id);
        // The right pane loads asynchronously; 14.2 is a value from the opened report.
        waitFor(() -> texts(host.findViewById(R.id.rightFragmentContainer)).contains("14.2"));
        assertTrue(texts(host.findViewById(R.id.rightFragmentContainer)).contains("Haemoglobin"));
        // a lab user sees no approve box
        assertFalse(host.findViewById(R.id.tvApproved).isShown());
        // a search left unpicked and cleared keeps the reports, and a tap on one still opens it
        search.setText("Priya");
        // The suggestion must be offered before the field is cleared, so the clear follows a real
        // unpicked search.
        waitFor(() -> search.getAdapter().getItem(0).toString().startsWith("Priya Nair"));
        search.setText("");
        // The loop finds the older report's row by type and test name.
        int row = 0;
        while (((LabReport) reports.getAdapter().getItem(row)).rowType != 0
                || !"Thyroid Profile".equals(((LabReport) reports.getAdapter().getItem(row)).testName)) row++;
        // The id passed is 0 rather than the item's, so the report must be found by position.
        reports.performItemClick(null, row, 0);
        waitFor(() -> texts(host.findViewById(R.id.rightFragmentContainer)).contains("TSH"));
        assertTrue(texts(host.findViewById(R.id.rightFragmentContainer)).contains("TSH"));
        Screens.tap(TabletSession.toolbarTitle(host, "Lab"));
    }

    @Test
    public void doctorSeesApproveOnItsFill() throws Exception {
        Screens.server();
        Screens.signedIn("drmehta", "doc123");
        HistoryContainer host = Robolectric.buildActivity(HistoryContainer.class).setup().get();
        ListView reports = host.findViewById(R.id.list2);
        pick(host.findViewById(R.id.autoCompleteTextView), "Rahul", "Rahul Sharma", reports);
        reports.performItemClick(null, 1, ((LabReport) reports.getAdapter().getItem(1)).id);
        // For a doctor the report pane shows the approve box once the report loads.
        waitFor(() -> texts(host.findViewById(R.id.rightFragmentContainer)).contains("APPROVE"));
        TextView approve = host.findViewById(R.id.tvApproved);
        assertEquals("APPROVE", approve.getText().toString());
        // The word must be white to stand on the fill.
        assertEquals(Color.WHITE, approve.getCurrentTextColor());
        // the word stands on the blue fill
        View fill = host.findViewById(R.id.approvedInnerLayout);
        // The word's on-screen rect must lie inside the fill's, and the fill must have a
        // background.
        Rect word = new Rect(), box = new Rect();
        approve.getGlobalVisibleRect(word);
        fill.getGlobalVisibleRect(box);
        assertTrue(fill.getBackground() != null && box.contains(word));
        // Priya's signed report shows as approved
        pick(host.findViewById(R.id.autoCompleteTextView), "Priya", "Priya Nair", reports);
        // Row 1 is again the newly picked patient's first report.
        reports.performItemClick(null, 1, ((LabReport) reports.getAdapter().getItem(1)).id);
        waitFor(() -> texts(host.findViewById(R.id.rightFragmentContainer)).contains("APPROVED"));
    }

    @Test
    public void reportInfoShowsThatReportsReferrerAndAnAgeAsSent() throws Exception {
        // the report read last is billed with another referring doctor
        TabletSession.start(RuntimeEnvironment.getApplication()).row("bills", "Id", 63).put("docId", 11);
        // Bill 63 now names doctor 11, yet the info dialog below must still show the referral
        // doctor of the report's own bill.
        HistoryContainer host = Robolectric.buildActivity(HistoryContainer.class).setup().get();
        ListView reports = host.findViewById(R.id.list2);
        pick(host.findViewById(R.id.autoCompleteTextView), "Rahul", "Rahul Sharma", reports);
        // The loop finds the report row for this test, skipping headers.
        int row = 0;
        while (((LabReport) reports.getAdapter().getItem(row)).rowType != 0
                || !"Complete Blood Count".equals(((LabReport) reports.getAdapter().getItem(row)).testName)) row++;
        ((LabReport) reports.getAdapter().getItem(row)).age = "34 years";
        // A fresh row is built for the item whose age was set, and its info icon opens the dialog.
        reports.getAdapter().getView(row, null, reports).findViewById(R.id.imageView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Dr. Arjun Nair", ((TextView) dialog.findViewById(R.id.tvReferringDoctor)).getText().toString());
        // The dialog shows the age as sent, followed by the patient's sex.
        assertEquals("34 years / Male", ((TextView) dialog.findViewById(R.id.tvPAge)).getText().toString());
    }

    static int top(View v) {
        // getLocationInWindow fills x then y; only y is returned.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[1];
    }

    // Types into the search field, picks the patient offered and waits for that patient's reports.
    static void pick(AutoCompleteTextView search, String text, String patient, ListView reports) throws Exception {
        // Typing starts the suggestion search, which answers asynchronously.
        search.setText(text);
        // The wait ends when the first suggestion is the wanted patient, because the listener
        // below always picks position 0.
        waitFor(() -> search.getAdapter().getCount() > 0 && search.getAdapter().getItem(0).toString().startsWith(patient));
        // The listener is called directly with null views, so it must select by position alone.
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // More than one item is needed because row 0 is a header. Item 1's name must be the new
        // patient, so rows left from an earlier pick don't pass.
        waitFor(() -> reports.getAdapter() != null && reports.getAdapter().getCount() > 1
                && ((LabReport) reports.getAdapter().getItem(1)).fullName.equals(patient));
    }
}
