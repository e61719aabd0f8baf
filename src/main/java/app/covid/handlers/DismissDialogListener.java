/*
 * Closes the scanned dialog on the owning screen, then clears the field.
 */
package app.covid.handlers;

import android.view.View;

import com.velvavel.covid19.Covid19;

public class DismissDialogListener implements View.OnClickListener {
    private final Covid19.ScanFetchTask holder;

    public DismissDialogListener(Covid19.ScanFetchTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.covid.scannedDialog.dismiss();
        // Clearing the field lets the null check in the sample receive handler skip a dialog that
        // is already closed.
        holder.covid.scannedDialog = null;
    }
}
