package app.report.ui;

import android.view.View;

/**
 * Closes infoDialog without saving. SaveTatInsightClickListener closes the same dialog after saving.
 */
public class DismissAltClickListener implements View.OnClickListener {

    public final InsightAdapter owner;

    public DismissAltClickListener(InsightAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.infoDialog.dismiss();
    }
}
