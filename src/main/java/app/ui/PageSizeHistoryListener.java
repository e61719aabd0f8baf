/*
 * Click handler for one page-size option in a dialog on the billing history screen. The value is
 * saved with apply(), which writes to disk in the background, so the dialog closes without waiting
 * for the write.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.velvavel.Print_Billing_History;

public class PageSizeHistoryListener implements View.OnClickListener{
    public final Dialog dialog;
    public final Print_Billing_History history;
    /**
     * Stores "pageSize" 3 in the history screen's preferences, then always dismisses the
     * dialog.
     */
    @Override
    public void onClick(View v) {

        this.history.pre.edit().putInt("pageSize", 3).apply();
        dialog.dismiss();
    }

    public PageSizeHistoryListener(Print_Billing_History history, Dialog dialog) {
        this.history = history;
        this.dialog = dialog;
    }
}
