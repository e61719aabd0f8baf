/*
 * Opens a vitals screen for the patient at a fixed row of the PatientAdapter. It opens
 * ShowScanResult when the activity's flagValue is 0 and TestGlucoseActivity for any other value.
 * Both pass the patient's sortOrder under the key "userId". Nothing happens when the adapter's
 * list is empty.
 */
package app.vital.scan;

import android.content.Intent;
import android.view.View;

import com.velvavel.Vital.RegisterForVitals;
import com.velvavel.Vital.ShowScanResult;
import com.velvavel.Vital.TestGlucoseActivity;

import app.model.ReportDetails;

public class VitalsUserClickListener implements View.OnClickListener {
    public final RegisterForVitals.PatientAdapter holder;
    public final int position;
    public VitalsUserClickListener(RegisterForVitals.PatientAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (holder.patients.size() != 0) {
            Intent i = null;
            ReportDetails x;
            // For example, a flagValue of 1 or -1 both lead to TestGlucoseActivity.
            if(holder.vitals.flagValue == 0){
                 i = new Intent(holder.vitals, ShowScanResult.class);
                 x = holder.patients.get(position);
                // The value sent as "userId" is the row's sortOrder field.
                i.putExtra("userId", x.sortOrder);
                holder.vitals.startActivity(i);

            }else{
                 i = new Intent(holder.vitals, TestGlucoseActivity.class);
                 x = holder.patients.get(position);
                i.putExtra("userId", x.sortOrder);
                holder.vitals.startActivity(i);
            }
        }
    }
}
