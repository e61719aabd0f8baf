/*
 * On click, reopens the finance fragment's report dialog through showReportDialog.
 */
package app.report.ui;

import android.view.View;

public class ReloadClickListener implements View.OnClickListener {
    final FinanceFragment owner;

    public ReloadClickListener(FinanceFragment f) {
        owner = f;
    }

    public void onClick(View arg0) {
        owner.showReportDialog();
    }
}
