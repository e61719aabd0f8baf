package app.ui.listeners;

import android.view.View;

import com.velvavel.DrawerOptionActivities.Finance_new_activity;

/**
 * A click only calls showPdfExcelDialog, not the Alt variant used by the reload and refresh
 * listeners.
 */
public class FinanceNetworkRefreshListenerF implements View.OnClickListener {

    public final Finance_new_activity activity;

    public FinanceNetworkRefreshListenerF(Finance_new_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showPdfExcelDialog();
    }
}
