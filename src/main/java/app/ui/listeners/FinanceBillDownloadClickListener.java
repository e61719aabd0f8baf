/*
 * Passes every click to showPdfExcelDialogAlt on the activity and ignores which view was clicked.
 */
package app.ui.listeners;

import android.view.View;

import com.velvavel.DrawerOptionActivities.Finance_new_activity;

/**
 * A click only calls showPdfExcelDialogAlt, the same as FinanceBillDownloadIconClickListener.
 */
public class FinanceBillDownloadClickListener implements View.OnClickListener {

    public final Finance_new_activity activity;

    public FinanceBillDownloadClickListener(Finance_new_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Nothing is checked first, so repeated clicks each make the call again.
        activity.showPdfExcelDialogAlt();
    }
}
