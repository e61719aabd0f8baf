/*
 * Same action as RefreshClick: a click only calls FinanceFragment.showUtcReportDialog and changes
 * no other state.
 */
package app.report.ui;

import android.view.View;

public class SyncClick implements View.OnClickListener {

    public final FinanceFragment owner;

    public SyncClick(FinanceFragment financeActivity) {
        owner = financeActivity;
    }

    @Override
    public void onClick(View view) {
        owner.showUtcReportDialog();
    }

}
