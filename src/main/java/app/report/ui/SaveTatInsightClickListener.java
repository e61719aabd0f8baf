package app.report.ui;

import android.view.View;

import app.model.Department;

/**
 * Saves the spinner choices for the item at index, both in the background and in the local
 * database.
 */
public class SaveTatInsightClickListener implements View.OnClickListener {

    public final InsightAdapter owner;
    public final int index;
    public final Department target;

    public SaveTatInsightClickListener(InsightAdapter owner, int index, Department target) {
        this.owner = owner;
        this.index = index;
        this.target = target;
    }

    @Override
    public void onClick(View arg0) {
        // The department id is looked up from the picked name before TatInsightTask starts.
        String deptId = owner.database.getMulticenterDeptId(owner.tatDeptName,
                owner.insights.get(index).labId);
        owner.new TatInsightTask(owner.tatHolder, target.selectedIndex, owner.tatDeptName,
                owner.currentLabToken, index, owner.insights.get(index).labId).execute();
        owner.database.updateMulticenterInsight(owner.lastIndex, target.selectedIndex,
                deptId, target.filterIndex);
        // The dialog closes without waiting for TatInsightTask to finish.
        owner.infoDialog.dismiss();
    }
}
