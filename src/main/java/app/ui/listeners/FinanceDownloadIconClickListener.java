package app.ui.listeners;

import android.view.View;

import com.velvavel.DrawerOptionActivities.Finance_new_activity;

/**
 * A click only calls showPdfExcelDialog, not the Alt variant used by the bill download
 * listeners.
 */
public class FinanceDownloadIconClickListener implements View.OnClickListener {

    public final Finance_new_activity activity;

    public FinanceDownloadIconClickListener(Finance_new_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showPdfExcelDialog();
    }
}
