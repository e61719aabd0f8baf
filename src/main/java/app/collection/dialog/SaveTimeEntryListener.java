/*
 * Reruns the test query for one card: the card's shown period text becomes a code through
 * periodToCode, and a new TestInsightTask starts with that code and the shown department name.
 */
package app.collection.dialog;

import android.view.View;

public class SaveTimeEntryListener implements View.OnClickListener {
    public final DashboardAdapter owner;
    public final DashboardAdapter.TestViewHolder entry;

    public SaveTimeEntryListener(DashboardAdapter owner, DashboardAdapter.TestViewHolder entry) {
        this.owner= owner;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        int period = owner.periodToCode( this.entry.periodText.getText().toString() );
        String deptName = this.entry.deptText.getText().toString();
        owner.new TestInsightTask( entry, period, deptName ).execute();
    }
}
