/*
 * Opens a date-time picker for the appointment at position and passes that appointment's id to a
 * ToDateConfirmClick, which receives the picker's confirmation.
 */
package app.homecollection.listeners;

import android.view.View;

import app.dialog.CustomDateTimePicker;

public class DateRangePickerClickListener implements View.OnClickListener {

    public final int position;
    public final AssignedHCFragment.AppointmentAdapter adapter;

    public DateRangePickerClickListener(AssignedHCFragment.AppointmentAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        final CustomDateTimePicker dateTimePicker = new CustomDateTimePicker();
        // The appointment id is read from items at tap time, so position must still index items
        // then.
        dateTimePicker.createDialog(adapter.fragment.context, new ToDateConfirmClick(adapter.fragment, dateTimePicker, adapter.items.get(position).id));
        // The header text is set only when created is true after createDialog returns.
        if (dateTimePicker.created) {
            dateTimePicker.headerText.setText("Select From Date");
        }
        dateTimePicker.hideConfirmCheckBox();
        dateTimePicker.showDialog();
    }
}
