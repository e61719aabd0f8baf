package app.report.ui;

import android.view.View;

/**
 * Closes the periodDialog that the period options also close, without changing the period.
 */
public class DismissClickListener implements View.OnClickListener {

    public final InsightAdapter owner;

    public DismissClickListener(InsightAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.periodDialog.dismiss();
    }
}
