/*
 * Handles the Today row of the billing range dialog. It moves the check mark to the today icon,
 * sets the fragment's filter to 1, closes the dialog and refetches. The fragment and all six icons
 * come in through the constructor.
 */
package app.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

public class BillingHistoryTodayClickListener implements View.OnClickListener {
    final BillingHistoryFragment fragment;
    private final ImageView todayIcon;
    private final ImageView yesterdayIcon;
    private final ImageView last2DaysIcon;
    private final ImageView lastWeekIcon;
    private final ImageView thisWeekIcon;
    private final ImageView customIcon;
    public BillingHistoryTodayClickListener(BillingHistoryFragment fragment, ImageView todayIcon,
                                 ImageView yesterdayIcon, ImageView last2DaysIcon,
                                 ImageView lastWeekIcon, ImageView thisWeekIcon, ImageView customIcon) {
        this.fragment = fragment;
        this.todayIcon = todayIcon;
        this.yesterdayIcon = yesterdayIcon;
        this.last2DaysIcon = last2DaysIcon;
        this.lastWeekIcon = lastWeekIcon;
        this.thisWeekIcon = thisWeekIcon;
        this.customIcon = customIcon;
    }

    @Override
    public void onClick(View view) {
        todayIcon.setVisibility(View.VISIBLE);
        yesterdayIcon.setVisibility(View.GONE);
        last2DaysIcon.setVisibility(View.GONE);
        lastWeekIcon.setVisibility(View.GONE);
        thisWeekIcon.setVisibility(View.GONE);
        customIcon.setVisibility(View.GONE);
        // Set before loadBills because fetchBills reads filter when the task runs.
        fragment.filter = 1;
        fragment.prefDialog.dismiss();
        // Shown before loadBills because onPostExecute dismisses progressDialog.
        fragment.showProgressDialog();
        Toast.makeText(fragment.getActivity().getApplicationContext(), "Refreshing tests, Please wait", Toast.LENGTH_LONG).show();
        fragment.loadBills();
    }
}
