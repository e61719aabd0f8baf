/*
 * Closes the unassigned list's prefDialog on a tap and changes no filter. prefDialog must be set
 * before the tap.
 */
package app.homecollection.listeners;

import android.view.View;

import com.velvavel.HomeCollection.UnassignedHCList;

public class UnassignedDismissClickListener implements View.OnClickListener {
    public final UnassignedHCList unassignedList;

    public UnassignedDismissClickListener(UnassignedHCList unassignedList) {
        this.unassignedList = unassignedList;
    }

    @Override
    public void onClick(View view) {
        unassignedList.prefDialog.dismiss();
    }
}
