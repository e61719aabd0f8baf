/*
 * Reruns the finance query for one card: the card's shown period text becomes a code through
 * periodToCode, and a new FinanceInsightTask starts with that code and the shown department name.
 */
package app.collection.dialog;

import android.view.View;

public class SaveFinanceEntryListener implements View.OnClickListener {
    public final DashboardAdapter owner;
    public final DashboardAdapter.FinanceViewHolder entry;

    public SaveFinanceEntryListener(DashboardAdapter owner, DashboardAdapter.FinanceViewHolder entry) {
        this.owner= owner;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        int period = owner.periodToCode( this.entry.prefText.getText().toString() );
        String deptName = this.entry.deptText.getText().toString();
        owner.new FinanceInsightTask( entry, period, deptName ).execute();
    }
}
