package app.ui;

import android.app.Dialog;
import android.view.View;

import com.velvavel.Print_Billing_History;

public class PageSizeHistoryListener implements View.OnClickListener{
    public final Dialog dialog;
    public final Print_Billing_History history;
    /**
     * Hands the history screen's preferences, "pageSize" and 3 to N, then always dismisses the
     * dialog.
     */
    @Override
    public void onClick(View v) {

        e.a.a.a.a.N(this.history.preferences, "pageSize", 3);
        dialog.dismiss();
    }

    public PageSizeHistoryListener(Print_Billing_History history, Dialog dialog) {
        this.history = history;
        this.dialog = dialog;
    }
}
