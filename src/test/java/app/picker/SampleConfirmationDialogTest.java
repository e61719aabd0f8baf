/*
 * Covers the sample confirmation dialog's two constructors. One takes a PendingAccession and shows
 * "name (sex-age)"; the other takes a ReportRow plus patient JSON and falls back to "Patient
 * (N/A-N/A)" when the JSON is null. The first test also clicks the update and rescan buttons and
 * checks the order in which they reach the listener.
 */
package app.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.velvavel.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.model.PendingAccession;
import app.model.ReportRow;

@RunWith(RobolectricTestRunner.class)
public class SampleConfirmationDialogTest {

    @Test
    public void showsThePendingSampleAndReportsRescanAndUpdate() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PendingAccession row = new PendingAccession();
        row.patientName = "Asha Rao";
        row.sex = "F";
        row.age = 32;
        row.sampleType = "Serum";
        // The scanned barcode given here is what the dialog shows and what the update callback
        // receives.
        SampleConfirmationDialog dialog = new SampleConfirmationDialog(activity, row, "BC-1001");
        final List<String> calls = new ArrayList<>();
        dialog.listener = new SampleConfirmationDialog.ConfirmationListener() {
            public void onBarcodeUpdated(String barcode) { calls.add("update " + barcode); }
            public void onRescan() { calls.add("rescan"); }
        };
        dialog.show();

        // Name, sex and age come from the accession row: "Asha Rao", "F" and 32 give "Asha Rao
        // (F-32)".
        assertEquals("Asha Rao (F-32)", ((TextView) dialog.findViewById(R.id.confirmation_patientName)).getText().toString());
        assertEquals("Serum", ((TextView) dialog.findViewById(R.id.confirmation_sampleType)).getText().toString());
        assertEquals("BC-1001", ((TextView) dialog.findViewById(R.id.confirmation_scanned_ID)).getText().toString());

        // Update reports the barcode but leaves the dialog open, while rescan reports and closes
        // it. The call list records them in click order.
        dialog.findViewById(R.id.update_and_receive_barcode).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.rescan_barcode).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[update BC-1001, rescan]", calls.toString());
    }

    @Test
    public void reportRowTakesPatientFromJsonWithDefaults() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ReportRow sample = new ReportRow();
        // The dialog shows this row's date field as the sample type, as the EDTA assertion below
        // confirms.
        sample.date = "EDTA";
        SampleConfirmationDialog withJson = new SampleConfirmationDialog(activity, sample,
                new JSONObject().put("fullName", "Ravi").put("gender", "M").put("age", "40"), "");
        assertEquals("Ravi (M-40)", withJson.patientNameView.getText().toString());
        assertEquals("EDTA", withJson.sampleTypeView.getText().toString());
        // An empty barcode is shown as an empty scanned id.
        assertEquals("", withJson.scannedIdView.getText().toString());
        // Null JSON and a null barcode are accepted. The name line then falls back to "Patient"
        // with N/A for both sex and age.
        SampleConfirmationDialog noJson = new SampleConfirmationDialog(activity, sample, null, null);
        assertEquals("Patient (N/A-N/A)", noJson.patientNameView.getText().toString());
    }
}
