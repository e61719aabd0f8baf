/*
 * Acts on the confirmation dialog's two choices. Confirming starts a SampleAttachTask with the
 * captured user id and barcode, whose reply goes to SampleUpdateResponseHandler, then dismisses
 * the dialog; rescanning cancels the dialog and asks the host to scan again for the same item and
 * position.
 */
package app.ui;

import app.network.SampleAttachTask;
import app.picker.SampleConfirmationDialog;

public class BarcodeDialogHandler implements SampleConfirmationDialog.ConfirmationListener {
    public final BarcodeCaptureHandler captureHandler;
    public final SampleConfirmationDialog dialog;

    public BarcodeDialogHandler(BarcodeCaptureHandler captureHandler, SampleConfirmationDialog dialog) {
        this.captureHandler = captureHandler;
        this.dialog = dialog;
    }

    @Override
    public void onBarcodeUpdated(String barcode) {
        new SampleAttachTask(captureHandler.host.context, captureHandler.userId, barcode, new SampleUpdateResponseHandler(this, barcode)).execute();
        dialog.dismiss();
    }

    @Override
    public void onRescan() {
        dialog.cancel();
        captureHandler.host.scanSample(captureHandler.item, captureHandler.position);
    }
}
