/*
 * Adds a new type-0 insight when this dialog choice is tapped. The insight starts at value 0, is
 * appended to the activity's list, stored through dbHelper and shown by refreshing the adapter,
 * and then the dialog closes.
 */
package app.collection.dialog;

import android.app.Dialog;
import android.view.View;

import app.model.DashboardInsight;

import com.velvavel.daily_insight.Daily_Insight_Activity;

public class AddTypeZeroListener implements View.OnClickListener {
    public final Daily_Insight_Activity activity;
    public final Dialog dialog;

    public AddTypeZeroListener(Daily_Insight_Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DashboardInsight insight = new DashboardInsight();

        // The id is the list size before adding, so an empty list gives 0 and a list of three
        // gives 3.
        insight.id = activity.insights.size();
        insight.insightType = 0;
        insight.value = 0;

        activity.insights.add(insight);
        activity.dbHelper.insertDashboardInsight( insight );
        activity.insightAdapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
