package app.ui;

import android.app.Dialog;
import android.view.View;

import com.velvavel.BillReceipt;

import app.common.DialogUtil;

/**
 * Handles selection of receipt page size option 3 from the page size dialog.
 * Saves the selected page size preference and dismisses the dialog.
 */
public class ReceiptSizeThreeListener implements View.OnClickListener {

    public final BillReceipt receiptActivity;
    public final Dialog pageSizeDialog;

    public ReceiptSizeThreeListener(BillReceipt receiptActivity, Dialog pageSizeDialog) {
        this.receiptActivity = receiptActivity;
        this.pageSizeDialog = pageSizeDialog;
    }

    /**
     * Stores 3 under "pageSize" in the receipt activity's preferences, then closes the dialog.
     * ReceiptSizeTwoListener writes 2 under the same key.
     */
    @Override
    public void onClick(View v) {
        // Save selected page size
        DialogUtil.savePreference(receiptActivity.prefs, "pageSize", 3);
        pageSizeDialog.dismiss();
    }
}
