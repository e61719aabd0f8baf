/*
 * Retries the finance query for one card the same way the save listener does, by turning the shown
 * period into a code and starting a new FinanceInsightTask with it and the shown department.
 */
package app.collection.dialog;

import android.view.View;

public class SaveFinanceEntryRetryListener implements View.OnClickListener {
    public final DashboardAdapter owner;
    public final DashboardAdapter.FinanceViewHolder entry;

    public SaveFinanceEntryRetryListener(DashboardAdapter owner, DashboardAdapter.FinanceViewHolder entry) {
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        int period = owner.periodToCode( this.entry.prefText.getText().toString() );
        String deptName = this.entry.deptText.getText().toString();
        owner.new FinanceInsightTask( entry, period, deptName ).execute();
    }
}
