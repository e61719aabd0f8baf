/*
 * Adds a type 0 insight for the lab that AddTestClickListener copied into the activity, saves it
 * to the database, refreshes the list and closes the add dialog. The item joins the in-memory list
 * before the insert, and the adapter is notified only after both.
 */
package app.report.ui;

import android.app.Dialog;
import android.view.View;

import com.velvavel.MultiCentre.DailyInsight_Multicentre;

import app.model.InsightItem;

public class AddFinanceEntryClickListener implements View.OnClickListener {

    public final DailyInsight_Multicentre activity;
    public final Dialog dialog;

    public AddFinanceEntryClickListener(DailyInsight_Multicentre activity, Dialog dialogAdd) {
        this.activity = activity;
        dialog = dialogAdd;
    }

    @Override
    public void onClick(View arg0) {
        InsightItem item = new InsightItem();
        // This is the size before the add, so position equals the new item's list index. With 3
        // items it becomes 3.
        item.position = activity.insights.size();
        item.type = 0;
        item.preference = 0;
        // selectedLabId must parse as an integer, or the click throws before anything is added or
        // saved.
        item.labId = Integer.parseInt(activity.selectedLabId);
        item.labName = activity.selectedLabName;
        item.labToken = activity.selectedLabToken;
        activity.insights.add(item);
        activity.database.insertMulticenterInsight(item);
        activity.insightAdapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
