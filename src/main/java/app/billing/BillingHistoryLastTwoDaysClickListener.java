/*
 * Click handler for one option in the billing-history filter dialog. When clicked, it shows only
 * the third of six indicator icons, sets the owner's filter to 8, and closes the dialog. It then
 * shows a progress dialog and a toast, and reloads the bills.
 */
package app.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

public class BillingHistoryLastTwoDaysClickListener implements View.OnClickListener {
    public final BillingHistoryFragment owner;
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;
    public final ImageView fourthIcon;
    public final ImageView fifthIcon;
    public final ImageView sixthIcon;

    public BillingHistoryLastTwoDaysClickListener(BillingHistoryFragment owner, ImageView firstIcon, ImageView secondIcon, ImageView thirdIcon, ImageView fourthIcon, ImageView fifthIcon, ImageView sixthIcon) {
        this.owner = owner;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.fifthIcon = fifthIcon;
        this.sixthIcon = sixthIcon;
    }

    @Override
    public void onClick(View v) {
        this.firstIcon.setVisibility(View.GONE);
        this.secondIcon.setVisibility(View.GONE);
        this.thirdIcon.setVisibility(View.VISIBLE);
        this.fourthIcon.setVisibility(View.GONE);
        this.fifthIcon.setVisibility(View.GONE);
        this.sixthIcon.setVisibility(View.GONE);
        // The filter is written before the dialog closes and loadBills runs, so the new value is
        // already on the owner when the reload starts.
        this.owner.filter = 8;
        this.owner.prefDialog.dismiss();
        this.owner.showProgressDialog();
        Toast.makeText(this.owner.getActivity().getApplicationContext(), "Refreshing tests, Please wait", Toast.LENGTH_LONG).show();
        this.owner.loadBills();
    }
}
