/*
 * Looks up the organisation id for the name picked from the bill screen's list and asks the
 * activity to load the referral options for that id.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.velvavel.SaveBillActivity;

public class BillSpinnerItemListener implements AdapterView.OnItemClickListener {
    public final ArrayAdapter adapter;
    public final SaveBillActivity activity;

    public BillSpinnerItemListener(SaveBillActivity activity, ArrayAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i,
                            long l) {
        // Get selected value
        try {
            // The item text is resolved through dataStore and parsed as an int; a missing name or
            // non-numeric id throws, is printed, and leaves the current referral options
            // unchanged.
            int referralId = Integer.parseInt(activity.dataStore.getOrgIdByName((String) adapter.getItem(i)));
            activity.loadReferralOptions(referralId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
