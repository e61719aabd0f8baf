/*
 * Click handler whose only action is to open FinanceFragment's UTC report dialog.
 */
package app.report.ui;

import android.view.View;

public class RefreshClick implements View.OnClickListener {

    public final FinanceFragment owner;

    public RefreshClick(FinanceFragment f) {
        owner = f;
    }

    @Override
    public void onClick(View view) {
        owner.showUtcReportDialog();
    }

}
