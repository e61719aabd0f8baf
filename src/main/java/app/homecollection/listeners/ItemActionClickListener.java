/*
 * Asks the owning fragment to call the mobile number of the adapter item at the position fixed
 * when the listener was built, looked up at click time.
 */
package app.homecollection.listeners;

import android.view.View;

public class ItemActionClickListener implements View.OnClickListener {
    public final AssignedHCFragment.AppointmentAdapter host;
    public final int position;

    public ItemActionClickListener(AssignedHCFragment.AppointmentAdapter appointmentAdapter, int pos) {
        host = appointmentAdapter;
        position = pos;
    }

    @Override
    public void onClick(View v) {
        host.fragment.callPhone(host.items.get(position).mobile);
    }
}
