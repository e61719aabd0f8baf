/*
 * Reruns PatientInsightTask for one patient card with its stored period code. The code is read as
 * a string keyed by the card's insightId and is 0 when nothing is stored.
 */
package app.collection.dialog;

import android.view.View;

public class SavePeriodListener implements View.OnClickListener {
    public final DashboardAdapter owner;
    public final int index;
    public final DashboardAdapter.PatientViewHolder entry;

    public SavePeriodListener(DashboardAdapter owner, int position, DashboardAdapter.PatientViewHolder entry) {
        this.owner = owner;
        this.index = position;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        int preference = 0;
        // parseInt throws NumberFormatException for a stored value that is not an integer.
        if( owner.dbHelper.getInsightPreference( String.valueOf(owner.insights.get(index).insightId) ) != null )
            preference = Integer.parseInt( owner.dbHelper.getInsightPreference( String.valueOf(owner.insights.get(index).insightId) ) );

        owner.new PatientInsightTask( entry, preference ).execute();
    }
}
