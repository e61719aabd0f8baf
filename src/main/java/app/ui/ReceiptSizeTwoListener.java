package app.ui;

import android.app.Dialog;
import android.view.View;

import com.velvavel.BillReceipt;

import app.common.DialogUtil;

/**
 * Handles selection of receipt page size option 2 from the page size dialog.
 * Saves the selected page size preference and dismisses the dialog.
 */
public class ReceiptSizeTwoListener implements View.OnClickListener {

    public final BillReceipt receiptActivity;
    public final Dialog pageSizeDialog;

    public ReceiptSizeTwoListener(BillReceipt receiptActivity, Dialog pageSizeDialog) {
        this.receiptActivity = receiptActivity;
        this.pageSizeDialog = pageSizeDialog;
    }

    /**
     * Stores 2 under "pageSize" in the receipt activity's preferences before the dialog closes.
     * ReceiptSizeThreeListener writes 3 under the same key.
     */
    @Override
    public void onClick(View v) {
        // Save selected page size
        DialogUtil.savePreference(receiptActivity.prefs, "pageSize", 2);
        pageSizeDialog.dismiss();
    }
}
