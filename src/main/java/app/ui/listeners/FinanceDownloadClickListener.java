/*
 * Forwards each click to showPdfExcelDialog on the activity and ignores the view that was clicked.
 */
package app.ui.listeners;

import android.view.View;

import com.velvavel.DrawerOptionActivities.Finance_new_activity;

/**
 * A click only calls showPdfExcelDialog, the same as FinanceDownloadIconClickListener.
 */
public class FinanceDownloadClickListener implements View.OnClickListener {

    /**
     * Set once in the constructor; it is the listener's only state.
     */
    public final Finance_new_activity activity;

    public FinanceDownloadClickListener(Finance_new_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showPdfExcelDialog();
    }
}
