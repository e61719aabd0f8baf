/*
 * Covers a doctor's work on single reports against the lab server. open() goes the way a worklist
 * tap does, through a one-page SlidingReportView to ReportViewActivity, and waits until value rows
 * are drawn. The first test edits a value, approves and dispatches, then copies stored reports and
 * tests under new ids to check a list field and a chart row. The others follow the patient
 * history, the PDF links, the report-info dialog, and which threads open network connections.
 */
package com.velvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import labstub.LabServer;

import app.model.LabReport;

/** One report: edit a value, approve, dispatch; the patient's report history and the PDF. */
@RunWith(RobolectricTestRunner.class)
public class ReportViewActivityTest {

    /** Opens the report from its page in the report pager, as a worklist tap does, then its full report. */
    static ReportViewActivity open(int reportId) throws Exception {
        SlidingReportView pager = Robolectric.buildActivity(SlidingReportView.class, new Intent()
                .putExtra("Array_Report_ID", new int[]{reportId}).putExtra("Array_Report_Name", new String[]{"Complete Blood Count"})
                .putExtra("Name", "Rahul Sharma (M - 34)")).setup().get();
        // A zero width would mean the layout is hidden or not laid out, so a click could succeed
        // where a user could not tap.
        assertTrue(pager.findViewById(R.id.fullReportLayout).getWidth() > 0);
        pager.findViewById(R.id.fullReportLayout).performClick();
        ReportViewActivity view = Robolectric.buildActivity(ReportViewActivity.class, shadowOf(pager).getNextStartedActivity()).setup().get();
        LinearLayout rows = view.findViewById(R.id.reportValuesLayout);
        // Rows are added after the report loads, so returning without waiting would hand callers
        // an empty layout.
        Screens.waitFor(() -> rows.getChildCount() > 0);
        return view;
    }

    @Test
    public void doctorEditsApprovesAndDispatchesAReport() throws Exception {
        LabServer server = Screens.server();
        Screens.signedIn("drmehta", "doc123");
        ReportViewActivity view = open(81);
        LinearLayout rows = view.findViewById(R.id.reportValuesLayout);
        assertEquals(2, rows.getChildCount());
        // Report 81's first row is a plain value, so its chart stays hidden; report 87 below shows
        // the other case.
        assertFalse(rows.getChildAt(0).findViewById(R.id.chart).isShown());
        assertEquals("14.2", ((TextView) rows.getChildAt(0).findViewById(R.id.tvTestValue)).getText().toString());

        rows.getChildAt(0).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.etValue)).setText("13.1");
        Screens.tap(edit.findViewById(R.id.tvUpdate));
        // The edit reaches the server asynchronously; the row's value is stored under key "1" of
        // the report's values object.
        Screens.waitFor(() -> server.row("reports", "labReportId", 81).getJSONObject("values").getString("1").equals("13.1"));
        assertEquals("13.1", server.row("reports", "labReportId", 81).getJSONObject("values").getString("1"));

        TextView action = view.findViewById(R.id.tvApproved);
        assertEquals("APPROVE", action.getText().toString());
        // The same layout first signs the report, changing its label to SUBMIT and setting
        // isSigned; a second click dispatches it, setting isSynced.
        view.findViewById(R.id.approveLayout).performClick();
        Screens.waitFor(() -> action.getText().toString().equals("SUBMIT"));
        assertEquals(1, server.row("reports", "labReportId", 81).getInt("isSigned"));
        view.findViewById(R.id.approveLayout).performClick();
        Screens.waitFor(() -> server.row("reports", "labReportId", 81).getInt("isSynced") == 1);
        assertEquals(1, server.row("reports", "labReportId", 81).getInt("isSynced"));

        // a list field saved without picking an option keeps its stored flag, not the first option's
        server.table("reports").put(new JSONObject(server.row("reports", "labReportId", 82).toString()).put("labReportId", 86).put("testID", 46)
                .put("values", new JSONObject().put("1", "Not Detected")));
        ((LinearLayout) open(86).findViewById(R.id.reportValuesLayout)).getChildAt(0).performClick();
        // Saving without touching the dialog, then waiting for the success toast, ensures the
        // update reached the server before highlights is read.
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvUpdate));
        Screens.waitFor(() -> "Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.row("reports", "labReportId", 86).getJSONObject("highlights").length());

        // a chart row of [x, y] pairs is listed, its chart shown
        server.table("tests").put(new JSONObject(server.row("tests", "testID", 41).toString()).put("testID", 47)
                .put("params", new JSONArray().put(new JSONObject().put("testName", "Growth").put("isGraph", 1))));
        // Report 87 points at test 47, whose only parameter has isGraph 1, and stores its value as
        // a string holding a JSON array with x values as strings and y values as numbers.
        server.table("reports").put(new JSONObject(server.row("reports", "labReportId", 82).toString()).put("labReportId", 87).put("testID", 47)
                .put("values", new JSONObject().put("1", "[[\"2.5\", 12.7], [\"5\", 14]]")));
        LinearLayout chartRows = open(87).findViewById(R.id.reportValuesLayout);
        assertEquals(1, chartRows.getChildCount());
        assertTrue(chartRows.getChildAt(0).findViewById(R.id.chart).isShown());
    }

    @Test
    public void patientHistoryListsTheReportsAndThePdfOpens() throws Exception {
        // a report from over a year ago keeps its own row below its header
        Screens.twoYearsBack(Screens.server().row("reports", "labReportId", 84));
        Screens.signedIn("drmehta", "doc123");
        ReportViewActivity view = open(81);
        // The PDF button starts an activity whose data URL carries the session token and the
        // report id.
        view.findViewById(R.id.downloadPDF).performClick();
        assertTrue(shadowOf(view).getNextStartedActivity().getDataString().contains("androidDoctorReportPDF/?token=drmehta-1&labReportId=81"));
        // This opens the patient history from the report, and its header shows age and gender once
        // the patient has loaded.
        view.findViewById(R.id.llreport).performClick();
        PatientDetailsActivity history = Robolectric.buildActivity(PatientDetailsActivity.class, shadowOf(view).getNextStartedActivity()).setup().get();
        Screens.waitFor(() -> ((TextView) history.findViewById(R.id.page)).length() > 0);
        assertEquals("34 years / Male", ((TextView) history.findViewById(R.id.page)).getText().toString());
        ListView list = history.findViewById(R.id.list3);
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertTrue(list.getAdapter().getCount() >= 3);
        // mData mixes report rows with other rows; rowType 0 selects a report row, and one named
        // Thyroid Profile must be among them.
        assertTrue(((PatientDetailsActivity.ReportAdapter) list.getAdapter()).mData.stream().anyMatch(r -> r.rowType == 0 && "Thyroid Profile".equals(r.testName)));

        DownloadReportActivity pdf = Robolectric.buildActivity(DownloadReportActivity.class,
                new Intent().putExtra("labrepId", 81).putExtra("token", "drmehta-1")).setup().get();
        Screens.waitFor(() -> shadowOf((WebView) pdf.findViewById(R.id.webViewDownloadreport)).getLastLoadedUrl() != null);
        String url = shadowOf((WebView) pdf.findViewById(R.id.webViewDownloadreport)).getLastLoadedUrl();
        // The WebView loads the PDF through the Google Docs viewer, with the report's address
        // appended after url=.
        assertTrue(url.startsWith("https://docs.google.com/gview?embedded=true&url="));
    }

    @Test
    public void reportHistoryAndPdfAreFetchedOffTheMainThread() throws Exception {
        Screens.server();
        Screens.signedIn("drmehta", "doc123");
        ProxySelector direct = ProxySelector.getDefault();
        // Network clients that use the default ProxySelector call select() when opening a
        // connection, so recording the calling thread shows where each request starts.
        List<Thread> callers = new CopyOnWriteArrayList<>(); // the threads that open a connection
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) { callers.add(Thread.currentThread()); return direct.select(uri); }
            public void connectFailed(URI uri, SocketAddress address, IOException e) { direct.connectFailed(uri, address, e); }
        });
        try {
            PatientDetailsActivity history = Robolectric.buildActivity(PatientDetailsActivity.class, new Intent().putExtra("report_id", 81L)).setup().get();
            Screens.waitFor(() -> ((TextView) history.findViewById(R.id.page)).length() > 0);
            assertEquals("34 years / Male", ((TextView) history.findViewById(R.id.page)).getText().toString());
            DownloadReportActivity pdf = Robolectric.buildActivity(DownloadReportActivity.class,
                    new Intent().putExtra("labrepId", 81).putExtra("token", "drmehta-1")).setup().get();
            Screens.waitFor(() -> shadowOf((WebView) pdf.findViewById(R.id.webViewDownloadreport)).getLastLoadedUrl() != null);
            // An empty list would mean no request went through the selector, and the main-thread
            // check would then pass without testing anything.
            assertFalse(callers.isEmpty());
            assertFalse(callers.contains(Looper.getMainLooper().getThread()));
        } finally {
            // Restoring the default keeps the recording selector from leaking into later tests in
            // the same JVM.
            ProxySelector.setDefault(direct);
        }
    }

    @Test
    public void patientHistoryInfoShowsThatReportsReferrerAndAnAgeAsSent() throws Exception {
        // the report read last is billed with another referring doctor
        Screens.server().row("bills", "Id", 63).put("docId", 11);
        Screens.signedIn("drmehta", "doc123");
        PatientDetailsActivity history = Robolectric.buildActivity(PatientDetailsActivity.class, new Intent().putExtra("report_id", 81L)).setup().get();
        ListView list = history.findViewById(R.id.list3);
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // mData is the adapter's own list, so changing a row's age below changes what its view
        // shows.
        List<LabReport> rows = ((PatientDetailsActivity.ReportAdapter) list.getAdapter()).mData;
        int row = 0;
        while (rows.get(row).rowType != 0 || !"Complete Blood Count".equals(rows.get(row).testName)) row++;
        // The age is set on the row itself, so the dialog's "34 years / Male" combines this field
        // with the patient's gender.
        rows.get(row).age = "34 years";
        // getView builds a detached row, so the info button can be clicked without the list being
        // laid out or scrolled.
        list.getAdapter().getView(row, null, list).findViewById(R.id.imageView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The referring doctor shown follows docId 11, which was written to bill 63 before
        // sign-in.
        assertEquals("Dr. Arjun Nair", ((TextView) dialog.findViewById(R.id.tvReferringDoctor)).getText().toString());
        assertEquals("34 years / Male", ((TextView) dialog.findViewById(R.id.tvPAge)).getText().toString());
    }
}
