package app.ui;

import android.app.Dialog;
import android.view.View;

import com.velvavel.PrintReceiptActivity;

import app.common.DialogUtil;

/**
 * Handles selection of page size 2 from the page size dialog
 * and updates the application's print page size preference.
 */

public class PrintPageSizeListener implements View.OnClickListener {

    public final PrintReceiptActivity owner;
    public final Dialog dialog;

    public PrintPageSizeListener(PrintReceiptActivity owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    /**
     * Stores 2 under "pageSize" in this activity's preferences, then closes the dialog.
     */
    @Override
    public void onClick(View v) {
        // Save selected page size and close dialog
        DialogUtil.savePreference(owner.prefs, "pageSize", 2);
        dialog.dismiss();
    }
}
