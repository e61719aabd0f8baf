/*
 * Reacts to a selection on a registration spinner by passing the reported position to
 * setSelection; clearing the selection changes nothing.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.velvavel.DrawerOptionActivities.RegistrationNew;

/**
 * Sets patientTypeSpinner, the spinner this listener is attached to, to the selected position.
 */
public class RegistrationSpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    private final RegistrationNew activity;
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id){
        // The position is the one just reported, so the spinner stays on the item the user chose.
        activity.patientTypeSpinner.setSelection(position);
    }

    public void onNothingSelected(AdapterView<?> adapterView){

    }
    public RegistrationSpinnerSelectListener(RegistrationNew activity){
        this.activity = activity;
    }
}
