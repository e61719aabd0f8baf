/*
 * Tests the appointments screen's pending and confirmed tabs against a LabServer: confirming,
 * billing an online booking, cancelling with a reason, rescheduling with Confirm ticked, and
 * reloading after the screen is recreated. Each step acts through the views and then polls either
 * the server row or the rebuilt list. pick opens a row's popup menu and taps the entry at a given
 * position, using AccessionTest.list to find the menu's list.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.ConfirmAppointmentActivity;
import com.velvavel.DrawerOptionActivities.Appointments;
import com.velvavel.R;
import com.velvavel.Screens;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.LocalDate;
import java.util.List;

import labstub.LabServer;

/** The pending and confirmed appointment tabs against the lab server. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest {

    @Test
    @Config(qualifiers = "w411dp-h731dp-xxhdpi")
    public void pendingAppointmentIsConfirmedAndConfirmedOnesAreBilledOrCancelled() throws Exception {
        // signIn returns the server, so appointment rows can be read and changed.
        final LabServer server = LabLogin.signIn("labadmin", "lab123");
        final Appointments screen = Robolectric.buildActivity(Appointments.class).setup().get();
        final RecyclerView pending = screen.findViewById(R.id.recyclerPendingAppointments);
        final RecyclerView confirmed = screen.findViewById(R.id.recyclerConfirmedAppointments);
        // Both tabs must have loaded before rows are read from them.
        LabLogin.waitFor(() -> pending.getChildCount() > 0 && confirmed.getChildCount() > 0);

        assertTrue(LabLogin.texts(pending), LabLogin.texts(pending).contains("Priya Nair"));
        assertTrue(LabLogin.texts(confirmed), LabLogin.texts(confirmed).contains("Rahul Sharma"));

        // Confirming the first pending row sets isConfirmed on appointment 91 on the server.
        pending.getChildAt(0).findViewById(R.id.txtCofirm).performClick();
        LabLogin.waitFor(() -> server.row("appointments", "id", 91).optInt("isConfirmed") == 1);
        assertEquals(1, server.row("appointments", "id", 91).optInt("isConfirmed"));

        // The tabs are rebuilt after a change; an online booking (it has a reference id) is billed
        // through its confirmation screen.
        LabLogin.waitFor(() -> ((RecyclerView) screen.findViewById(R.id.recyclerConfirmedAppointments)).getChildCount() > 1);
        // The confirmed list is looked up again after the rebuild, so the rows are read from the
        // new view.
        RecyclerView rebuilt = screen.findViewById(R.id.recyclerConfirmedAppointments);
        for (int i = 0; i < rebuilt.getChildCount(); i++)
            if (LabLogin.texts(rebuilt.getChildAt(i)).contains("Rahul Sharma"))
                rebuilt.getChildAt(i).findViewById(R.id.txtBillPatient).performClick();
        // Billing Rahul's booking starts ConfirmAppointmentActivity and passes his reference id.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConfirmAppointmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5001", next.getStringExtra("referenceId"));

        // a confirmed appointment is cancelled from its menu with a reason, which its field asks for
        screen.viewPager.setCurrentItem(1, false);
        // Entry 0 of the confirmed row's menu is the cancel action.
        for (int i = 0; i < rebuilt.getChildCount(); i++)
            if (LabLogin.texts(rebuilt.getChildAt(i)).contains("Priya Nair")) pick(screen, rebuilt.getChildAt(i), 0);
        EditText reason = ShadowDialog.getLatestDialog().findViewById(R.id.etComment);
        // The reason field's hint shows that a reason is asked for.
        assertEquals("Reason for cancelling", reason.getHint().toString());
        reason.setText("Patient unwell");
        // A separate copy of 91 with id 93, left unconfirmed, gives the pending tab a row for the
        // reschedule step below.
        server.table("appointments").put(new JSONObject(server.row("appointments", "id", 91).toString()).put("id", 93).put("isConfirmed", 0));
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtCancelApointment));
        // Once 91 is marked cancelled, its saved comment is the reason typed in.
        LabLogin.waitFor(() -> server.row("appointments", "id", 91).optInt("isCancelled") == 1);
        assertEquals("Patient unwell", server.row("appointments", "id", 91).optString("comment"));

        // a pending appointment rescheduled with Confirm ticked is confirmed as well
        screen.viewPager.setCurrentItem(0, false);
        // The pending tab reloads after the cancellation; its first row is awaited before it is
        // used.
        LabLogin.waitFor(() -> ((RecyclerView) screen.findViewById(R.id.recyclerPendingAppointments)).getChildCount() > 0);
        // Entry 1 of the pending row's menu opens the custom date picker.
        pick(screen, ((RecyclerView) screen.findViewById(R.id.recyclerPendingAppointments)).getChildAt(0), 1);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Tomorrow's date is set in the picker below, with the month minus one because DatePicker
        // months count from zero.
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        ((DatePicker) picker.findViewById(R.id.datePickerCustom)).updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        Screens.tap(picker.findViewById(R.id.confrmAppChkbox));
        Screens.tap(picker.findViewById(R.id.btnOKCustomDatePicker));
        // Waits until 93's startDate string sorts after 91's, that is, until the appointment has
        // moved to the later date.
        LabLogin.waitFor(() -> server.row("appointments", "id", 93).optString("startDate").compareTo(server.row("appointments", "id", 91).optString("startDate")) > 0);
        // Ticking Confirm also set isConfirmed on appointment 93.
        assertEquals(1, server.row("appointments", "id", 93).optInt("isConfirmed"));
    }

    @Test
    public void tabsLoadAgainWhenTheScreenIsRecreated() throws Exception {
        LabLogin.signIn("labadmin", "lab123");
        // setup() runs the full start-up, so recreate() next acts on a fully loaded screen.
        ActivityController<Appointments> controller = Robolectric.buildActivity(Appointments.class).setup();
        // a rotation: the system brings both tabs back through their no-argument constructors
        controller.recreate();
        // After recreate(), get() returns the new activity, so the list is looked up in it and not
        // in the old one.
        RecyclerView confirmed = controller.get().findViewById(R.id.recyclerConfirmedAppointments);
        LabLogin.waitFor(() -> confirmed.getChildCount() > 0);
        assertTrue(LabLogin.texts(confirmed), LabLogin.texts(confirmed).contains("Rahul Sharma"));
    }

    /** Opens the appointment row's menu where it shows and taps its entry at this position. */
    static void pick(Appointments screen, View row, int entry) throws Exception {
        // Opening the row's menu adds a popup window. The newest window is searched for its list,
        // and the child at the entry's position is tapped.
        Screens.tap(row.findViewById(R.id.layoutPopup));
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews();
        Screens.tap(AccessionTest.list(windows.get(windows.size() - 1)).getChildAt(entry));
    }
}
