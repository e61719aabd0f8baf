package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.velvavel.DrawerOptionActivities.RegistrationNew;

/**
 * Mirrors each genderSpinner selection onto genderSpinnerAlt by position.
 */
public class RegistrationSpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    private final RegistrationNew activity;
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id){
        // Both spinners' adapters must list the same entries in the same order.
        activity.patientTypeSpinner.setSelection(position);
    }

    public void onNothingSelected(AdapterView<?> adapterView){

    }
    public RegistrationSpinnerSelectListener(RegistrationNew activity){
        this.activity = activity;
    }
}
