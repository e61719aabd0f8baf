/*
 * On a tap, builds a barcode scanner dialog with the ScannerDialog style. It attaches a capture
 * callback bound to the adapter, the record at the stored position and that position.
 */
package app.ui;

import android.view.View;

import app.model.AccessionItem;
import app.picker.BarcodeScannerDialog;

import com.velvavel.R;

public class ScannerDialogLaunchListener implements View.OnClickListener {

    public final AccessionFragment.AccessionAdapter parent;
    public final int position;

    public ScannerDialogLaunchListener(AccessionFragment.AccessionAdapter parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(View arg0) {

        // The record is looked up when the click happens, so position must still be a valid index
        // into parent.records at that time.
        AccessionItem item = parent.records.get(position);

        BarcodeScannerDialog scannerDialog;

        scannerDialog = new BarcodeScannerDialog(parent.context, R.style.ScannerDialog);

        scannerDialog.listener = new BarcodeCaptureCallback(parent, item, position);
    }
}
