/*
 * Handles the two buttons of the confirmation dialog shown after a scan. Confirming sends the
 * code, with the activity's autoSampleId, to SampleAttachTask and closes the dialog without
 * waiting for the reply. Rescanning cancels the dialog and restarts the scan with the same item
 * and request code.
 */
package com.velvavel.covid19;

import app.network.SampleAttachTask;
import app.picker.SampleConfirmationDialog;

public class ResultDialogListener implements SampleConfirmationDialog.ConfirmationListener {
    public final ScanCallback scanCallback;
    public final SampleConfirmationDialog dialog;

    public ResultDialogListener(ScanCallback scanCallback, SampleConfirmationDialog sampleConfirmationDialog) {
        this.scanCallback = scanCallback;
        this.dialog = sampleConfirmationDialog;
    }

    @Override
    public void onBarcodeUpdated(String sampleCode) {
        SampleAttachTask sampleAttachTask = new SampleAttachTask(this.scanCallback.processTest,
                this.scanCallback.processTest.autoSampleId, sampleCode,
                new UpdateResponseListener(this, sampleCode));
        sampleAttachTask.execute();
        this.dialog.dismiss();
    }

    @Override
    public void onRescan() {
        this.dialog.cancel();
        this.scanCallback.processTest.startBarcodeScan(this.scanCallback.sample, this.scanCallback.requestCode);
    }

}
