/*
 * Shows a scanned barcode next to the patient's name, sex and age and a second detail line, then
 * lets the user rescan or accept the barcode through ConfirmationListener. Each of the three
 * constructors stores one kind of record and calls initViews. initViews picks what to display by
 * checking the PendingAccession first, then the AccessionItem, and otherwise uses the ReportRow
 * together with the patient JSON.
 */
package app.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvavel.R;

import app.model.AccessionItem;
import app.model.PendingAccession;
import app.model.ReportRow;

import org.json.JSONObject;

public class SampleConfirmationDialog extends Dialog implements View.OnClickListener, DialogInterface.OnKeyListener {

    public interface ConfirmationListener {
        /**
         * Receives barcodeValue, which may be null. This click does not dismiss the dialog, so the
         * listener decides when it closes.
         */
        void onBarcodeUpdated(String barcode);

        /**
         * Called after the dialog has already been dismissed.
         */
        void onRescan();
    }

    public TextView patientNameView;
    public TextView sampleTypeView;
    public TextView scannedIdView;
    public TextView rescanButton;
    public TextView updateButton;
    public PendingAccession patientRecord = null;
    public AccessionItem labRecord = null;
    public ReportRow sampleRecord;
    public JSONObject patientJson;

    /**
     * The caller sets this after construction. With it null, rescan only dismisses and update does
     * nothing.
     */
    public ConfirmationListener listener;
    public String barcodeValue = null;

    public SampleConfirmationDialog(Context context, PendingAccession patientRow, String barcodeValue) {
        super(context);
        patientRecord = patientRow;
        this.barcodeValue = barcodeValue;
        initViews(context);
    }

    public SampleConfirmationDialog(Context context, AccessionItem labRow, String barcodeValue) {
        super(context);
        labRecord = labRow;
        this.barcodeValue = barcodeValue;
        initViews(context);
    }

    public SampleConfirmationDialog(Context context, ReportRow sampleRecord, JSONObject patientJson, String barcodeValue) {
        super(context);
        this.sampleRecord = sampleRecord;
        this.barcodeValue = barcodeValue;
        this.patientJson = patientJson;
        initViews(context);
    }

    /**
     * Declared final so that no subclass can override a method that every constructor calls.
     */
    public final void initViews(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sample_confirmation_dialog);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        patientNameView = findViewById(R.id.confirmation_patientName);
        sampleTypeView = findViewById(R.id.confirmation_sampleType);
        scannedIdView = findViewById(R.id.confirmation_scanned_ID);
        rescanButton = findViewById(R.id.rescan_barcode);
        updateButton = findViewById(R.id.update_and_receive_barcode);

        rescanButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);

        // A null or empty barcode leaves the layout's default text in place.
        if (barcodeValue != null && !barcodeValue.isEmpty()) {
            scannedIdView.setText(barcodeValue);
        }

        if (patientRecord != null) {
            // Renders as "name (sex-age)", for example "Patient (F-32)". A null field shows as the
            // text "null".
            patientNameView.setText(String.format("%s (%s-%s)", patientRecord.patientName, patientRecord.sex, patientRecord.age));
            sampleTypeView.setText(String.format("%s", patientRecord.sampleType));
        } else if (labRecord != null) {
            patientNameView.setText(String.format("%s (%s-%s)", labRecord.patientName, labRecord.sex, labRecord.age));
            sampleTypeView.setText(String.format("%s", labRecord.sampleType));
        } else {
            // A null patientJson is replaced by an empty object, so every lookup falls back to its
            // default and the line reads "Patient (N/A-N/A)".
            if (patientJson == null) {
                patientJson = new JSONObject();
            }
            String fullName = patientJson.optString("fullName", "Patient");
            String gender = patientJson.optString("gender", "N/A");
            String age = patientJson.optString("age", "N/A");

            patientNameView.setText(String.format("%s (%s-%s)", fullName, gender, age));
            // For this source, the second line shows the report date instead of a sample type.
            sampleTypeView.setText(String.format("%s", sampleRecord.date));
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rescan_barcode:
                // Dismisses first, so the dialog is already closing when onRescan runs.
                dismiss();
                if (listener != null) {
                    listener.onRescan();
                }
                break;
            case R.id.update_and_receive_barcode:
                if (listener != null) {
                    listener.onBarcodeUpdated(barcodeValue);
                }
                break;
        }
    }
}
