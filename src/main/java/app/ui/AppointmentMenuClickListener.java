/*
 * Shows the popup menu for one appointment row, with cancel and reschedule actions for the
 * appointment at the stored position. Both actions first check the network; when offline they show
 * a toast and do nothing else. Cancel opens a dialog with a reason field, and its back and confirm
 * views get their own listeners. Reschedule opens a CustomDateTimePicker whose confirm listener
 * gets the fragment, the picker and the appointment id.
 */
package app.ui;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import app.common.DialogUtil;
import app.dialog.CustomDateTimePicker;
import app.util.AppUtils;

import com.velvavel.R;

public class AppointmentMenuClickListener implements View.OnClickListener {
    public final DateFragment.AppointmentAdapter holder;
    public final int position;

    public AppointmentMenuClickListener(DateFragment.AppointmentAdapter appointmentAdapter, int i) {
        this.holder = appointmentAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popupMenu = new PopupMenu(holder.fragment.getActivity(), v, 5);
        popupMenu.getMenuInflater().inflate(R.menu.menu_appointment_pop_up, popupMenu.getMenu());
        final PopupMenu.OnMenuItemClickListener menuListener = new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Every path through this switch returns true, so each menu click counts as
                // handled.
                switch (menuItem.getItemId()) {
                    case R.id.cancel:
                        if (!AppUtils.isNetworkConnected(holder.context)) {
                            Toast.makeText(holder.context, "You are offline", Toast.LENGTH_SHORT).show();
                        } else {
                            DateFragment pendingAppointmentsFragment = holder.fragment;
                            // The id is read at click time from the adapter's list, using the
                            // position captured when this listener was built, so the list must
                            // still hold that index.
                            int appointmentId = holder.appointments.get(position).id;
                            int i = DateFragment.DEFAULT_FILTER;

                            Dialog reportTypeDialog = new Dialog(pendingAppointmentsFragment.context);
                            // setupDialog returns the params that the later DialogUtil calls and
                            // the size overrides build on.
                            WindowManager.LayoutParams layoutParams = DialogUtil.setupDialog(reportTypeDialog, 1, R.layout.cancel_appointment_dialog);
                            DisplayMetrics displayMetrics = pendingAppointmentsFragment.context.getResources().getDisplayMetrics();
                            DialogUtil.copyWindowAttributes(reportTypeDialog, layoutParams);
                            // The dialog takes 95% of the screen width, truncated to an int: a
                            // 1080 px wide screen gives 1026 px.
                            int dialogWindowWidth = (int) (displayMetrics.widthPixels * 0.95d);
                            layoutParams.width = dialogWindowWidth;
                            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            layoutParams.gravity = Gravity.CENTER;
                            TextView btnBack = (TextView) DialogUtil.applyAttributesAndFind(reportTypeDialog, layoutParams, R.id.txtBack);
                            TextView btnCancelAppointment = (TextView) reportTypeDialog.findViewById(R.id.txtCancelApointment);
                            EditText edtReason = (EditText) reportTypeDialog.findViewById(R.id.etComment);
                            // The dialog is shown before its buttons get listeners. Both are
                            // attached in this same call on the main thread, before any tap can be
                            // handled.
                            reportTypeDialog.show();

                            btnBack.setOnClickListener(new DialogDismissListener3(pendingAppointmentsFragment, reportTypeDialog));
                            // The confirm listener receives the fragment, the reason field, the
                            // appointment id and the dialog.
                            btnCancelAppointment.setOnClickListener(new CancelAppointmentListener(pendingAppointmentsFragment, edtReason, appointmentId, reportTypeDialog));
                            break;
                        }
                        break;
                    case R.id.rechedule:
                        if (!AppUtils.isNetworkConnected(holder.context)) {
                            Toast.makeText(holder.context, "You are offline", Toast.LENGTH_SHORT).show();
                        } else {
                            DateFragment pendingAppointmentsFragment = holder.fragment;
                            int appointmentId = holder.appointments.get(position).id;

                            final CustomDateTimePicker dateTimePicker = new CustomDateTimePicker();
                            dateTimePicker.createDialog(pendingAppointmentsFragment.context, new DateTimeConfirmListener(pendingAppointmentsFragment, dateTimePicker, appointmentId));
                            dateTimePicker.showDialog();
                        }
                        return true;
                    default:
                        return true;
                }
                return true;
            }
        };
        popupMenu.setOnMenuItemClickListener(menuListener);
        popupMenu.show();
    }
}
