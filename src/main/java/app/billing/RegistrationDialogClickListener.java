/*
 * Handles a dialog button in the registration flow by restarting the current tab. It reads the
 * activity's selectedTab and then installs a newly built fragment for that tab through
 * replaceFragment, without adding it to the back stack.
 */
package app.billing;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.velvavel.New_Tablet_Support.Registation_new_flow;

/**
 * Tab 0 swaps in BillExistingPatientFragment and tab 1 RegisterPatientFragment, each after popBackStack()
 * on the fragment manager. Any other tab returns without change.
 */
public class RegistrationDialogClickListener implements DialogInterface.OnClickListener {
    public final Registation_new_flow activity;

    public RegistrationDialogClickListener(Registation_new_flow activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int selectedTab = activity.selectedTab;
        Fragment fragment;
        // A new fragment instance is created on every click, so nothing from the popped fragment
        // carries over.
        if (selectedTab == 0) {
            activity.getSupportFragmentManager().popBackStack();
            fragment = new BillExistingPatientFragment();
        } else if (selectedTab == 1) {
            activity.getSupportFragmentManager().popBackStack();
            fragment = new RegisterPatientFragment();
        } else {
            return;
        }
        activity.replaceFragment(fragment, false, true);
    }
}
