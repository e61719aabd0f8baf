package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.velvavel.DrawerOptionActivities.RegistrationNew;

/**
 * Copies the tapped place into the activity: its first term goes to area and its later term to city.
 */
public class RegistrationSpinnerItemListener implements AdapterView.OnItemClickListener {

    private final RegistrationNew activity;

    public RegistrationSpinnerItemListener(RegistrationNew activity) {

        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The adapter position is used directly as an index into places, so the list order must
        // match the adapter order.
        activity.area = activity.places.get(i).first;
        activity.city = activity.places.get(i).last;
    }
}
