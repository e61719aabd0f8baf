/*
 * Records the day chosen in the timing dialog's spinner as activity.timingSlotCount.
 * AddTimingListener uses this index both to label a new slot and to compare it with existing rows
 * of the same day.
 */
package app.signup;

import android.view.View;
import android.widget.AdapterView;

import com.velvavel.GetLivehealth.SignUp_Other_details;

public class DaySpinnerListener implements AdapterView.OnItemSelectedListener {

    public final SignUp_Other_details activity;

    public DaySpinnerListener(final SignUp_Other_details activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        activity.daySpinner.setSelection(position);
        activity.timingSlotCount = position;
    }

    /**
     * Leaves timingSlotCount at the last chosen day.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
