/*
 * Drives the patient search on RegisterForVitals from the patient number field. An empty field
 * clears the patient list and attaches a fresh PatientAdapter over it. Otherwise the info layout
 * is hidden, and once the text has three or more characters a FetchPatientsTask is started with
 * it.
 */
package app.vital.scan;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.velvavel.Vital.RegisterForVitals;

import java.util.ArrayList;

import app.common.DialogUtil;
import app.model.ReportDetails;

public class VitalsSearchWatcher implements TextWatcher {
    public final RegisterForVitals activity;

    public VitalsSearchWatcher(RegisterForVitals activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (DialogUtil.textLength(activity.patientNumberInput) == 0) {
            activity.patients.clear();
            activity.patientAdapter = activity.new PatientAdapter((ArrayList<ReportDetails>) activity.patients);
            activity.patientAdapter.notifyDataSetChanged();
            activity.patientRecycler.setAdapter(activity.patientAdapter);
        } else {
            activity.infoLayout.setVisibility(View.GONE);
            // With "98" nothing is fetched. A third character starts a task, and each later change
            // starts another.
            if (s.length() > 2) {
                activity.new FetchPatientsTask(s.toString()).execute();
            }
        }


    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
