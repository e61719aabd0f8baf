/*
 * Reloads one insight row. It reads the saved period preference for the row's id, using 0 when
 * none is stored, and starts a PatientInsightTask with the holder, that period, the row's lab
 * token and its index.
 */
package app.report.ui;

import android.view.View;

public class InsightLoadClick implements View.OnClickListener {

    public final InsightAdapter host;
    public final int index;
    public final InsightAdapter.PatientViewHolder item;

    public InsightLoadClick(InsightAdapter activity, int index, InsightAdapter.PatientViewHolder holder) {
        host = activity;
        this.index = index;
        item = holder;
    }

    @Override
    public void onClick(View view) {
        int pref = 0;
        // There is no catch here, so a stored value that is not an integer makes Integer.parseInt
        // throw NumberFormatException out of onClick.
        if (host.database.getMulticenterInsightPreference(String.valueOf(host.insights.get(index).id)) != null)
            pref = Integer.parseInt(host.database.getMulticenterInsightPreference(String.valueOf(host.insights.get(index).id)));
        host.new PatientInsightTask(item, pref, host.insights.get(index).labToken, index).execute();
    }
}
