/*
 * Opens SlidingReportView with report id and name arrays and a patient label as extras, and waits
 * for the values fetched from the lab server to fill reportValuesLayout. It then edits the first
 * value through its dialog and checks the saved reports row on the server. That row's values and
 * highlights objects are read with string keys such as "1".
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velvavel.R;
import com.velvavel.Screens;
import com.velvavel.SlidingReportView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import labstub.LabServer;

/** One report opened from the worklist shows its values, and a value is edited. */
@RunWith(RobolectricTestRunner.class)
public class ReportPageTest {

    @Test
    public void reportValuesShowAndAnEditReachesTheServer() throws Exception {
        // The server handle is kept so the report row can be read back after the edit.
        final LabServer server = LabLogin.signIn("drmehta", "doc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingReportView.class)
                .putExtra("Array_Report_ID", new int[]{81})
                .putExtra("Array_Report_Name", new String[]{"Complete Blood Count"})
                .putExtra("Name", "Rahul Sharma (M - 34)")
                .putExtra("designation", "Mr");
        SlidingReportView screen = Robolectric.buildActivity(SlidingReportView.class, intent).setup().get();
        final LinearLayout values = screen.findViewById(R.id.reportValuesLayout);
        // Values come from a network call on another thread, so the layout stays empty until
        // waitFor lets the response reach the main looper.
        LabLogin.waitFor(() -> values.getChildCount() > 0);
        // The message argument prints the layout's whole text if the expected value is missing.
        assertTrue(LabLogin.texts(values), LabLogin.texts(values).contains("14.2"));

        // Clicking the first value row opens the edit dialog, which getLatestDialog then picks up.
        values.getChildAt(0).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.etValue)).setText("15.1");
        Screens.tap(edit.findViewById(R.id.tvUpdate));
        // The server row is polled rather than the screen, because the update is sent
        // asynchronously.
        LabLogin.waitFor(() -> "15.1".equals(server.row("reports", "labReportId", 81).getJSONObject("values").optString("1")));
        assertEquals("15.1", server.row("reports", "labReportId", 81).getJSONObject("values").optString("1"));
        // The screen must also show the new value after the save.
        assertTrue(LabLogin.texts(values).contains("15.1"));
    }

    @Test
    public void aValueAboveARangeFromZeroIsSavedFlagged() throws Exception {
        final LabServer server = LabLogin.signIn("drmehta", "doc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingReportView.class)
                .putExtra("Array_Report_ID", new int[]{83})
                .putExtra("Array_Report_Name", new String[]{"Lipid Profile"})
                .putExtra("Name", "Priya Nair (F - 29)");
        SlidingReportView screen = Robolectric.buildActivity(SlidingReportView.class, intent).setup().get();
        final LinearLayout values = screen.findViewById(R.id.reportValuesLayout);
        LabLogin.waitFor(() -> values.getChildCount() > 0);

        // Total Cholesterol's range is 0 to 200
        values.getChildAt(0).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.etValue)).setText("250");
        Screens.tap(edit.findViewById(R.id.tvUpdate));
        LabLogin.waitFor(() -> "250".equals(server.row("reports", "labReportId", 83).getJSONObject("values").optString("1")));
        // Waiting for the value first means highlights are read only once the save has landed; 250
        // is above the upper bound of 200, so the saved flag is "1".
        assertEquals("1", server.row("reports", "labReportId", 83).getJSONObject("highlights").optString("1"));
    }
}
