/*
 * Reruns the TAT query for one card: the card's shown period text becomes a code through
 * periodToCode, and a new TatInsightTask starts with that code and the shown department name.
 */
package app.collection.dialog;

import android.view.View;

public class SaveDeptEntryListener implements View.OnClickListener {
    public final DashboardAdapter owner;
    public final DashboardAdapter.TatViewHolder entry;

    public SaveDeptEntryListener(DashboardAdapter owner, DashboardAdapter.TatViewHolder entry) {
        this.owner= owner;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        int period = owner.periodToCode( this.entry.periodText.getText().toString() );
        String deptName = this.entry.deptText.getText().toString();
        owner.new TatInsightTask( entry, period, deptName ).execute();
    }
}
