/*
 * Stores 2 under "pageSize" in the print fragment's labPrefs and closes the dialog.
 * PrintBillFragment.printReceipt rereads that key on every print and gives 2 its 2-inch limits.
 */
package app.billing;

import android.app.Dialog;
import android.view.View;

import app.common.DialogUtil;

public class PageSizeClickListener implements View.OnClickListener {
    public final PrintBillFragment fragment;
    public final Dialog dialog;

    public PageSizeClickListener(PrintBillFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        DialogUtil.putInt(fragment.labPrefs, "pageSize", 2);
        dialog.dismiss();
    }
}
