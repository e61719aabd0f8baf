/*
 * Drives HistoryActivity through a mobile-number search, then picks the first matching patient.
 * The test reads that patient's reports from the ListView's ReportAdapter, whose reportItems mix
 * headers with report rows (rowType 0). The reportInfo helper repeats the search and opens one
 * row's info dialog. It optionally overrides that row's age first, so single tests can check the
 * referring doctor and the age shown there.
 */
package com.velvavel.DrawerOptionActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.R;
import com.velvavel.Screens;
import com.velvavel.SlidingReportView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** Report history on phones: find a patient by mobile, list the patient's reports by date, open one. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @Test
    public void findsPatientByMobileAndOpensAReport() throws Exception {
        // a report from over a year ago is listed under its header as a report row of its own
        Screens.twoYearsBack(DrawerScreens.signedIn("labadmin", "lab123").row("reports", "labReportId", 84));
        // Runs after the report has been moved back two years, so its placement under a header is
        // checked.
        HistoryActivity history = Robolectric.setupActivity(HistoryActivity.class);
        history.findViewById(R.id.tvSearchMobNo).performClick();
        ((EditText) history.findViewById(R.id.autoCompleteTextView)).setText("98765432");
        RecyclerView patients = history.findViewById(R.id.recyclePatientNo);
        DrawerScreens.waitFor(() -> patients.getAdapter() != null && patients.getAdapter().getItemCount() > 0);
        // The RecyclerView has no size in the test, so it is measured and laid out by hand;
        // without this getChildAt(0) is null.
        patients.measure(0, 0);
        patients.layout(0, 0, 1000, 1000);
        // The row shows name, two tabs, the gender, two spaces and the age in brackets.
        assertEquals("Rahul Sharma\t\tMale  (34)",
                ((TextView) patients.getChildAt(0).findViewById(R.id.txtregisteredpatientname)).getText().toString());

        patients.getChildAt(0).findViewById(R.id.registeredPatient).performClick();
        ListView reports = history.findViewById(R.id.list2);
        DrawerScreens.waitFor(() -> reports.getAdapter() != null);
        HistoryActivity.ReportAdapter adapter = (HistoryActivity.ReportAdapter) reports.getAdapter();
        assertTrue(adapter.reportItems.stream().anyMatch(r -> r.rowType == 0 && "Complete Blood Count".equals(r.testName)));
        // Position 0 is a separator, so the list starts with a date header before any report.
        assertTrue(adapter.separatorPositions.contains(0));
        assertTrue(adapter.reportItems.stream().anyMatch(r -> r.rowType == 0 && "Thyroid Profile".equals(r.testName)));

        // Skips header rows to the first report row; if there were none, get would throw.
        int row = 0;
        while (adapter.reportItems.get(row).rowType != 0) row++;
        // The row's view comes straight from the adapter, because the ListView itself may not have
        // laid out children.
        reports.performItemClick(adapter.getView(row, null, reports), row, row);
        assertEquals(SlidingReportView.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());

        // a search that is cleared shows the same reports again, and a tap on one still opens it
        RecyclerView.Adapter<?> found = patients.getAdapter();
        ((EditText) history.findViewById(R.id.autoCompleteTextView)).setText("98765432");
        // A new adapter instance shows the repeated search has finished.
        DrawerScreens.waitFor(() -> patients.getAdapter() != found);
        history.findViewById(R.id.imgViewClear).performClick();
        assertTrue(reports.isShown());
        // The old adapter and row index are reused to show a tap still maps to the same report
        // after clearing.
        reports.performItemClick(adapter.getView(row, null, reports), row, row);
        assertEquals(SlidingReportView.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
    }

    /** Finds Rahul Sharma by mobile, lists his reports and opens the info dialog of the named test's row. */
    static Dialog reportInfo(String testName, String age) throws Exception {
        HistoryActivity history = Robolectric.setupActivity(HistoryActivity.class);
        history.findViewById(R.id.tvSearchMobNo).performClick();
        ((EditText) history.findViewById(R.id.autoCompleteTextView)).setText("98765432");
        RecyclerView patients = history.findViewById(R.id.recyclePatientNo);
        DrawerScreens.waitFor(() -> patients.getAdapter() != null && patients.getAdapter().getItemCount() > 0);
        patients.measure(0, 0);
        patients.layout(0, 0, 1000, 1000);
        patients.getChildAt(0).findViewById(R.id.registeredPatient).performClick();
        ListView reports = history.findViewById(R.id.list2);
        DrawerScreens.waitFor(() -> reports.getAdapter() != null);
        HistoryActivity.ReportAdapter adapter = (HistoryActivity.ReportAdapter) reports.getAdapter();
        int row = 0;
        while (adapter.reportItems.get(row).rowType != 0 || !testName.equals(adapter.reportItems.get(row).testName)) row++;
        // The age is set on the item before getView, so the dialog is built from the overridden
        // value.
        if (age != null) adapter.reportItems.get(row).age = age;
        // The info icon on the row, not the row itself, opens the dialog that is returned.
        adapter.getView(row, null, reports).findViewById(R.id.imageView).performClick();
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void reportInfoNamesTheReferrerOfThatReportsBill() throws Exception {
        // the report read last is billed with another referring doctor
        DrawerScreens.signedIn("labadmin", "lab123").row("bills", "Id", 63).put("docId", 11);
        // The bill's referring doctor is changed before the activity loads, so the dialog must
        // read it from the bill and not the patient.
        assertEquals("Dr. Arjun Nair", text(reportInfo("Complete Blood Count", null), R.id.tvReferringDoctor));
    }

    @Test
    public void reportInfoShowsAnAgeThatIsNotInDaysAsSent() throws Exception {
        DrawerScreens.signedIn("labadmin", "lab123");
        // An age already given in years is shown as sent, followed by " / " and the gender.
        assertEquals("34 years / Male", text(reportInfo("Complete Blood Count", "34 years"), R.id.tvPAge));
    }
}
