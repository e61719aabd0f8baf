/*
 * When tapped, hides five of the six markers and shows only icon4, stores filter 4 on the
 * fragment, closes its preference dialog, shows a progress dialog and a toast, then calls
 * loadBills. The fragment's filter field is shared state, so the value written here is the one
 * present when loadBills runs.
 */
package app.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Selects filter 4 (last week) for billing history and reloads the bills.
 */
public class BillingHistoryLastWeekClickListener implements View.OnClickListener {

    public final BillingHistoryFragment fragment;
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView icon4;
    public final ImageView icon5;
    public final ImageView icon6;

    public BillingHistoryLastWeekClickListener(BillingHistoryFragment fragment, ImageView icon1, ImageView icon2, ImageView icon3, ImageView icon4, ImageView icon5, ImageView icon6) {
        this.fragment = fragment;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.icon4 = icon4;
        this.icon5 = icon5;
        this.icon6 = icon6;
    }

    @Override
    public void onClick(View view) {
        icon1.setVisibility(View.GONE);
        icon2.setVisibility(View.GONE);
        icon3.setVisibility(View.GONE);
        icon5.setVisibility(View.GONE);
        icon6.setVisibility(View.GONE);
        // icon4 is made visible only after the other five are hidden, so it ends as the one
        // visible marker.
        icon4.setVisibility(View.VISIBLE);
        // Written before loadBills is called, so the field already holds 4 when the reload starts.
        fragment.filter = 4;
        // The preference dialog closes before the progress dialog appears.
        fragment.prefDialog.dismiss();
        fragment.showProgressDialog();
        Toast.makeText(fragment.getActivity().getApplicationContext(), "Refreshing tests, Please wait", Toast.LENGTH_LONG).show();
        fragment.loadBills();
    }
}
