package app.collection.dialog;

import android.view.View;

public class SelectItemListener implements View.OnClickListener {
    public final DashboardAdapter owner;
    public final int position;
    public final DashboardAdapter.FinanceViewHolder entry;

    public SelectItemListener(DashboardAdapter owner, int position, DashboardAdapter.FinanceViewHolder entry) {
        this.owner = owner;
        this.position = position;
        this.entry = entry;
    }

    /**
     * Opens the preference dialog with type 0 for this position, seeded with the period and
     * department this holder currently shows.
     */
    @Override
    public void onClick(View v) {
        int period = owner.periodToCode( entry.prefText.getText().toString() );
        String deptName = entry.deptText.getText().toString();
        owner.showPreferenceDialog( 0, position, entry, period, deptName );
    }
}
