/*
 * On click, stores page size 5 under "pageSize" in the billing history screen's preferences and
 * closes the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.velvavel.Print_Billing_History;

public class BillingHistoryPageSizeListener implements View.OnClickListener {
    private final Print_Billing_History billingHistory;
    private final Dialog dialog;

    public BillingHistoryPageSizeListener(Print_Billing_History billingHistory, Dialog dialog) {
        this.billingHistory = billingHistory;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The value is fixed. apply writes it asynchronously, so the dismissal does not wait for
        // the disk write.
        billingHistory.pre.edit().putInt("pageSize", 5).apply();
        dialog.dismiss();
    }
}
