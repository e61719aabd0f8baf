/*
 * Receives the scanner's outcome for one sample of ProcessTest and keeps the activity, item and
 * request code that a later rescan needs. A cancel only shows a toast; a detection opens
 * SampleConfirmationDialog, whose buttons are answered through ResultDialogListener.
 */
package com.velvavel.covid19;

import android.util.SparseArray;
import android.widget.Toast;

import com.google.android.gms.vision.barcode.Barcode;

import app.model.AccessionItem;
import app.picker.BarcodeScannerDialog;
import app.picker.SampleConfirmationDialog;

public class ScanCallback implements BarcodeScannerDialog.ScanListener {


    public final ProcessTest processTest;
    public final AccessionItem sample;
    public final int requestCode;

    public ScanCallback(ProcessTest processTest, AccessionItem accessionItem, int requestCode) {
        this.processTest = processTest;
        this.sample = accessionItem;
        this.requestCode = requestCode;
    }

    @Override
    public void onCancelled() {
        Toast.makeText(this.processTest.getApplicationContext(), "Scanner Closed", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBarcodesDetected(SparseArray<Barcode> sparseArray) {
        Toast.makeText(this.processTest.getApplicationContext(), "Barcode Captured For " + this.processTest.patientName, Toast.LENGTH_LONG).show();
        // Only the barcode at index 0 is offered for confirmation; any others detected in the same
        // frame are ignored.
        SampleConfirmationDialog sampleConfirmationDialog = new SampleConfirmationDialog(processTest, this.sample, sparseArray.valueAt(0).displayValue);
        sampleConfirmationDialog.listener = new ResultDialogListener(this, sampleConfirmationDialog);
        sampleConfirmationDialog.show();
    }

}
