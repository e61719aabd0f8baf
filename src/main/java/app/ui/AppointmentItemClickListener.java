package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.velvavel.TakeNewAppointmentActivity;

/**
 * Copies the tapped place into the activity: its first term goes to area and its later term to
 * city.
 */
public class AppointmentItemClickListener implements AdapterView.OnItemClickListener {

    private final TakeNewAppointmentActivity activity;

    public AppointmentItemClickListener(TakeNewAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        activity.area = activity.placePredictions.get(i).first;
        activity.city = activity.placePredictions.get(i).last;
    }
}
