/*
 * Shows two tabs, bill patient and register, and reports the chosen tab to the host activity
 * through onItemSelected2, with 0 for bill patient and 1 for register. The host must implement
 * OnListItemSelectedListener. Each tab's handler runs only while its own flag is 0, then flips
 * both flags, so tapping the active tab again does nothing.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.velvavel.R;

@SuppressLint("ValidFragment")
public class RegistrationTabsFragment extends Fragment {
    public LinearLayout billPatientLayout;
    public LinearLayout registerLayout;
    public View rootView;
    /**
     * Set in onAttach; it stays null until then, and the tab handlers call it without a check.
     */
    public OnListItemSelectedListener listener = null;
    /**
     * Starts at 1 with pendingIndex at 0, so bill patient begins as the active tab and only
     * register responds at first.
     */
    public int selectedIndex = 1;
    public int pendingIndex = 0;

    public interface OnListItemSelectedListener {
        void onItemSelected2(int position);
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Casting here makes a host without the interface fail at attach time with a clear
            // message, rather than at the first tab tap.
            this.listener = (OnListItemSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnListItemSelectedListener");
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_left_registration, container, false);
        this.billPatientLayout = (LinearLayout) this.rootView.findViewById(R.id.layoutBillPatient);
        this.registerLayout = (LinearLayout) this.rootView.findViewById(R.id.layoutRegister);
        this.billPatientLayout.setOnClickListener(new View.OnClickListener() { // from class: app.billing.RegistrationTabsFragment.1
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                if (RegistrationTabsFragment.this.selectedIndex == 0) {
                    RegistrationTabsFragment.this.registerLayout.setBackgroundColor(Color.parseColor("#424242"));
                    RegistrationTabsFragment.this.billPatientLayout.setBackgroundColor(Color.parseColor("#626262"));
                    // Example: after a register tap (selectedIndex 0, pendingIndex 1), this sets 1
                    // and 0, which disables this tab and re-enables register.
                    RegistrationTabsFragment.this.selectedIndex = 1;
                    RegistrationTabsFragment.this.pendingIndex = 0;
                    RegistrationTabsFragment.this.listener.onItemSelected2(0);
                }
            }
        });
        this.registerLayout.setOnClickListener(new View.OnClickListener() { // from class: app.billing.RegistrationTabsFragment.2
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                if (RegistrationTabsFragment.this.pendingIndex == 0) {
                    RegistrationTabsFragment.this.billPatientLayout.setBackgroundColor(Color.parseColor("#424242"));
                    RegistrationTabsFragment.this.registerLayout.setBackgroundColor(Color.parseColor("#626262"));
                    RegistrationTabsFragment.this.selectedIndex = 0;
                    RegistrationTabsFragment.this.pendingIndex = 1;
                    RegistrationTabsFragment.this.listener.onItemSelected2(1);
                }
            }
        });
        return this.rootView;
    }
}
