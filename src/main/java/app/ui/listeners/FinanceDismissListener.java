package app.ui.listeners;

import android.view.View;

import com.velvavel.DrawerOptionActivities.Finance_new_activity;

public class FinanceDismissListener implements View.OnClickListener {
    public final Finance_new_activity financeActivity; // Store the Finance_new_activity instance

    public FinanceDismissListener(Finance_new_activity financeActivity) {
        this.financeActivity = financeActivity;
    }

    /**
     * Closes the dialog only. filterType, the dates and the billing data stay as they were.
     */
    @Override
    public void onClick(View view) {
        // Dismiss the preference dialog from the Finance_new_activity
        financeActivity.preferenceDialog.dismiss();
    }
}
