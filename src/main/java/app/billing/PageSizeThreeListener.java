/*
 * Page-size choice in PrintBillFragment's dialog: stores 3 under "pageSize" in the fragment's
 * labPrefs through DialogUtil.putInt, then closes the dialog.
 */
package app.billing;

import android.app.Dialog;
import android.view.View;

import app.common.DialogUtil;

public class PageSizeThreeListener implements View.OnClickListener {

    public final PrintBillFragment holder;
    public final Dialog dialog;

    public PageSizeThreeListener(PrintBillFragment holder, Dialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view) {
        DialogUtil.putInt(this.holder.labPrefs, "pageSize", 3);
        this.dialog.dismiss();

    }
}
