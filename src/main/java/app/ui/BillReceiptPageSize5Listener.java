/*
 * Click handler that stores 5 under "pageSize" in the receipt's prefs through
 * DialogUtil.putIntPref and then dismisses the dialog it was given.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.velvavel.BillReceipt;

import app.common.DialogUtil;

public class BillReceiptPageSize5Listener implements View.OnClickListener {

    private final BillReceipt receipt;
    private final Dialog dialog;

    public BillReceiptPageSize5Listener(BillReceipt receipt, Dialog dialog) {
        this.receipt = receipt;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DialogUtil.putIntPref(receipt.prefs, "pageSize", 5);
        dialog.dismiss();

    }
}
