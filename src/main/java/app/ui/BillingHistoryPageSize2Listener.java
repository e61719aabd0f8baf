/*
 * Click handler that stores 2 under "pageSize" in the billing history's pre preferences through
 * DialogUtil.putIntPref and then dismisses the dialog it was given.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.velvavel.Print_Billing_History;

import app.common.DialogUtil;

public class BillingHistoryPageSize2Listener implements View.OnClickListener {

    private final Print_Billing_History history;
    private final Dialog dialog;

    public BillingHistoryPageSize2Listener(Print_Billing_History history, Dialog dialog) {
        this.history = history;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DialogUtil.putIntPref(history.pre, "pageSize", 2);
        dialog.dismiss();
    }
}
