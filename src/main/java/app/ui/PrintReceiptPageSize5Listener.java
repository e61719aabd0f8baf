/*
 * Click handler that stores 5 under "pageSize" in the print-receipt activity's prefs through
 * DialogUtil.putIntPref and then dismisses the dialog it was given.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.velvavel.PrintReceiptActivity;

import app.common.DialogUtil;

public class PrintReceiptPageSize5Listener implements View.OnClickListener {

    private final PrintReceiptActivity activity;
    private final Dialog dialog;

    public PrintReceiptPageSize5Listener(PrintReceiptActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DialogUtil.putIntPref(activity.prefs, "pageSize", 5);
        dialog.dismiss();
    }
}
