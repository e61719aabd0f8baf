/*
 * Shows the appointment menu anchored to the tapped view and handles the choice for the
 * appointment at position in holder.appointments. While offline, any choice only shows a toast.
 * Cancel opens a dialog whose confirm button starts the fragment's CancelAppointmentTask with the
 * comment. Reschedule opens a picker whose confirm button stores the formatted time in the
 * fragment's rescheduleDateTime and then starts RescheduleAppointmentTask.
 */
package app.ui;

import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.velvavel.R;

import app.dialog.CustomDateTimePicker;
import app.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Popup of one confirmed appointment: cancel with a comment, or reschedule to a future time
 * (sent in UTC).
 */
public class AppointmentPopupListener implements View.OnClickListener {
    public final BillHistory.AppointmentAdapter holder;
    public final int position;

    public AppointmentPopupListener(BillHistory.AppointmentAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popupMenu = new PopupMenu(holder.fragment.getActivity(), v, 5);
        popupMenu.getMenuInflater().inflate(R.menu.menu_appointment_pop_up, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Looked up when an item is chosen, so the list is read as it is at that moment.
                final int appointmentId = holder.appointments.get(position).id;
                // Checked before the item id, so while offline no dialog or picker opens.
                if (!AppUtils.isNetworkConnected(holder.context)) {
                    Toast.makeText(holder.context, "You are offline", Toast.LENGTH_SHORT).show();
                } else if (menuItem.getItemId() == R.id.cancel) {
                    final Dialog dialog = new Dialog(holder.context);
                    dialog.setContentView(R.layout.cancel_appointment_dialog);
                    final EditText comment = (EditText) dialog.findViewById(R.id.etComment);
                    dialog.findViewById(R.id.txtBack).setOnClickListener(new DialogDismissClickListener(null, dialog));
                    dialog.findViewById(R.id.txtCancelApointment).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The trimmed length is tested, so a blank comment is refused, though
                            // the untrimmed text is what gets sent.
                            if (comment.getText().toString().trim().length() == 0) {
                                // The dialog stays open here so a comment can still be typed.
                                comment.setError("Please enter comment");
                            } else {
                                holder.fragment.new CancelAppointmentTask(appointmentId, comment.getText().toString()).execute();
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                } else if (menuItem.getItemId() == R.id.rechedule) {
                    final CustomDateTimePicker picker = new CustomDateTimePicker();
                    picker.createDialog(holder.context, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Calendar calendar = Calendar.getInstance();
                            // Clearing first leaves seconds and milliseconds at zero, so the sent
                            // time ends in :00.000.
                            calendar.clear();
                            // The date picker's month is zero-based like Calendar's, and the hour
                            // is on the 24-hour clock.
                            calendar.set(picker.getDatePicker().getYear(), picker.getDatePicker().getMonth(),
                                    picker.getDatePicker().getDayOfMonth(), picker.getTimePicker().getCurrentHour(),
                                    picker.getTimePicker().getCurrentMinute());
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                            // Local time becomes UTC here: 10:30 picked on a UTC+05:30 device is
                            // sent as T05:00:00.000Z.
                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                            // Strictly after now, so a time equal to the present is refused.
                            if (calendar.getTime().after(new java.util.Date())) {
                                holder.fragment.rescheduleDateTime = sdf.format(calendar.getTime());
                                // The last argument is 2 only when picker.created is true and
                                // confirmCheckBox is ticked, else 1.
                                holder.fragment.new RescheduleAppointmentTask(holder.fragment.rescheduleDateTime, appointmentId,
                                        (picker.created && picker.confirmCheckBox.isChecked()) ? 2 : 1).execute();
                            } else {
                                Toast.makeText(holder.context, "Please select correct date", Toast.LENGTH_LONG).show();
                            }
                            // Runs on both branches, so a refused time means opening reschedule
                            // again.
                            picker.dismissDialog();
                        }
                    });
                    picker.showDialog();
                }
                // Every choice, offline included, is reported as handled.
                return true;
            }
        });
        popupMenu.show();
    }
}
