/*
 * Applies the "Last Week" date filter to billing history when its option is clicked. It marks the
 * option, stores filter code 4 in both the activity field and the database preference, and closes
 * the dialog. It then shows progress, retitles the action bar, shows a toast and reloads the
 * bills. The other Billing*FilterListener classes follow the same steps with their own code and
 * title.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.velvavel.DrawerOptionActivities.BillingHistory;

public class BillingLastWeekFilterListener implements View.OnClickListener {

    public final BillingHistory history;
    public final ImageView optionIcon1;
    public final ImageView optionIcon2;
    public final ImageView optionIcon3;
    public final ImageView optionIcon4;
    public final ImageView optionIcon5;
    public final ImageView optionIcon6;

    public BillingLastWeekFilterListener(
            BillingHistory history,
            ImageView optionIcon1,
            ImageView optionIcon2,
            ImageView optionIcon3,
            ImageView optionIcon4,
            ImageView optionIcon5,
            ImageView optionIcon6
    ) {
        this.history = history;
        this.optionIcon1 = optionIcon1;
        this.optionIcon2 = optionIcon2;
        this.optionIcon3 = optionIcon3;
        this.optionIcon4 = optionIcon4;
        this.optionIcon5 = optionIcon5;
        this.optionIcon6 = optionIcon6;
    }

    @Override
    public void onClick(View v) {
        // Icons are positional: whichever ImageView was passed sixth becomes the only visible one
        // of the six, so the caller must pass this option's icon last.
        optionIcon1.setVisibility(View.GONE);
        optionIcon2.setVisibility(View.GONE);
        optionIcon3.setVisibility(View.GONE);
        optionIcon4.setVisibility(View.GONE);
        optionIcon5.setVisibility(View.GONE);
        optionIcon6.setVisibility(View.VISIBLE);

        // Code 4 goes to both the field and the saved preference so the two agree. It pairs with
        // the title set below.
        history.dateFilter = 4;
        history.dbHelper.setBillingPref(4);
        history.prefDialog.dismiss();
        history.showProgress();
        history.getSupportActionBar().setTitle("Last Week");
        Toast.makeText(
                history.getApplicationContext(),
                "Refreshing tests, Please wait",
                Toast.LENGTH_LONG
        ).show();

        // Bills are reloaded last, after the filter code, dialog, progress and title have all been
        // updated.
        history.reloadBills();
    }
}
