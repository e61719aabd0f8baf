package app.ui;

import android.view.View;

import app.model.PendingAccession;
import app.picker.BarcodeScannerDialog;

import com.velvavel.R;

/**
 * Opens the barcode scanner dialog to scan sample barcode.
 * Handles scanning results and updates the sample ID.
 */
public class ScannerOpenListener implements View.OnClickListener {

    public final PendingAccessionFragment.AccessionAdapter owner;
    public final int position;

    public ScannerOpenListener(PendingAccessionFragment.AccessionAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The sample is captured at click time and passed on with its position, so the scan result
        // is tied to this row.
        PendingAccession sample = owner.items.get(position);

        // When the barcode is detected, we open confirm dialog, which may or
        // may not confirm the barcode id, but if the barcode id is confirmed,
        // our attached listener gets notified of the particular change.
        BarcodeScannerDialog dialog = new BarcodeScannerDialog(owner.context, R.style.ScannerDialog);
        // Each click creates a new scanner dialog with its own listener.
        dialog.listener = new ScanResultListener(owner, sample, position);
    }
}
