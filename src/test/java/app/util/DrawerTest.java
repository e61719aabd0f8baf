/*
 * Checks the drawer entries on the phone dashboard and on the tablet HistoryContainer. Each entry
 * id is clicked in turn, and the short class name of the activity it starts is recorded in click
 * order. open and invite are shared by the phone and tablet tests: invite fills in the latest
 * dialog, waits for the toast, and checks the first row of the server's invites table.
 * callALabContact checks the lab's contact dialog on both homes, including that each number fits
 * on one line.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvavel.LoginActivity;
import com.velvavel.R;
import com.velvavel.Screens;
import com.velvavel.dashboard;
import com.velvavel.New_Tablet_Support.HistoryContainer;
import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseHelper;
import labstub.LabServer;

/** The drawer (phone NavigationMenu, tablet DrawerMenu) opens each screen, invites a user, calls the
 * lab and logs out. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Each click must start one activity synchronously, and getNextStartedActivity drains it so
     * the next entry is read alone; an entry that starts nothing fails with a
     * NullPointerException.
     */
    static List<String> open(Activity home, int... entries) {
        List<String> screens = new ArrayList<>();
        for (int entry : entries) {
            home.findViewById(entry).performClick();
            screens.add(shadowOf(home).getNextStartedActivity().getComponent().getShortClassName());
        }
        return screens;
    }

    static void invite(LabServer server, String name, String phone, String email) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextdrName)).setText(name);
        ((EditText) dialog.findViewById(R.id.editTextDocNumber)).setText(phone);
        ((EditText) dialog.findViewById(R.id.editTextDocEmail)).setText(email);
        Screens.tap(dialog.findViewById(R.id.btnInvite));
        // The invite goes over the network, so the toast is awaited rather than read at once.
        Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invite sent successfully", ShadowToast.getTextOfLatestToast());
        // Row 0 is checked, so each test expects its invite to be the first one held by the server
        // it just started.
        assertEquals(name, server.table("invites").getJSONObject(0).getString("name"));
    }

    @Test
    public void phoneDrawerOpensScreensInvitesAndLogsOut() throws Exception {
        LabServer server = Screens.server();
        DatabaseHelper db = Screens.signedIn("labadmin", "lab123");
        dashboard home = Robolectric.buildActivity(dashboard.class).setup().get();
        // The expected names follow the order of the ids passed to open, and the last entry, the
        // waiting list, starts dashboard itself.
        assertEquals("[.DrawerOptionActivities.AccessionActivity, .DrawerOptionActivities.RegistrationNew, "
                        + ".DrawerOptionActivities.Finance_new_activity, .DrawerOptionActivities.HistoryActivity, .daily_insight.Daily_Insight_Activity, "
                        + ".DrawerOptionActivities.BillingHistory, .DrawerOptionActivities.CentreDetailActivity, "
                        + ".DrawerOptionActivities.Appointments, .HomeCollection.HomeCollections, .Settings, .dashboard]",
                open(home, R.id.layoutAccession, R.id.Registration, R.id.titleFinance, R.id.history, R.id.layoutDailyInsight,
                        R.id.BillingHistory, R.id.CentreDetails, R.id.Appointment, R.id.homeCollection, R.id.titleSettings,
                        R.id.titleWaitingList).toString());

        home.findViewById(R.id.InviteDoctor).performClick();
        // The phone invite is sent with an empty email.
        invite(server, "Dr. Anil Shah", "9123456780", "");

        home.findViewById(R.id.layoutLogout).performClick();
        // Confirming the logout alert starts LoginActivity and clears stored row 1, so
        // getDeveloper then returns null.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), Screens.next(home).getComponent().getClassName());
        assertNull(db.getDeveloper(1));
    }

    static void callALabContact(Activity home) throws Exception {
        home.findViewById(R.id.Call).performClick();
        LinearLayout numbers = ShadowDialog.getLatestDialog().findViewById(R.id.parentPhoneLayoutLab);
        // The dialog lists two numbers, and the second one is tapped.
        assertEquals(2, numbers.getChildCount());
        Screens.tap(numbers.getChildAt(1));
        Intent dial = shadowOf(home).getNextStartedActivity();
        // Tapping a number row starts an intent whose data is a tel: URI for that number.
        assertEquals("tel:9845012345", dial.getDataString());
        for (int i = 0; i < 2; i++) // each number whole on one line
            assertEquals(1, ((TextView) numbers.getChildAt(i).findViewById(R.id.txtLabDocNumbers)).getLineCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text wraps as it does on a device
    public void doctorCallsALabContact() throws Exception {
        Screens.server();
        Screens.signedIn("drmehta", "doc123");
        callALabContact(Robolectric.buildActivity(dashboard.class).setup().get());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text wraps as it does on a device
    @Config(qualifiers = "sw600dp-w1024dp-h600dp-land")
    public void tabletHomeCallsALabContactAndInvites() throws Exception {
        LabServer server = Screens.server();
        Screens.signedIn("drmehta", "doc123");
        New_Dashboard_Tab home = Robolectric.buildActivity(New_Dashboard_Tab.class).setup().get();
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE); // the tablet's call dials itself
        callALabContact(home);
        home.findViewById(R.id.InviteDoctor).performClick();
        invite(server, "Dr. Ravi Rao", "9123456782", "ravi@clinic.example");
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h600dp-land")
    public void tabletDrawerOpensScreensAndInvites() throws Exception {
        LabServer server = Screens.server();
        Screens.signedIn("labadmin", "lab123");
        // On the tablet the drawer is hosted by HistoryContainer, and its waiting-list entry opens
        // New_Dashboard_Tab instead of dashboard.
        HistoryContainer host = Robolectric.buildActivity(HistoryContainer.class).setup().get();
        assertEquals("[.New_Tablet_Support.New_Dashboard_Tab, .New_Tablet_Support.Registation_new_flow, "
                        + ".DrawerOptionActivities.AccessionActivity, .New_Tablet_Support.Finance_Container_New, "
                        + ".daily_insight.Daily_Insight_Activity, .New_Tablet_Support.Billing_history_container, "
                        + ".HomeCollection.HomeCollections, .New_Tablet_Support.Centre_Feeds_Container, .Settings]",
                open(host, R.id.titleWaitingList, R.id.Registration, R.id.layoutAccession, R.id.titleFinance,
                        R.id.layoutDailyInsight, R.id.BillingHistory, R.id.homeCollection, R.id.CentreUpdates,
                        R.id.titleSettings).toString());

        // The tablet drawer keeps its logout entry hidden.
        assertFalse(host.findViewById(R.id.layoutLogout).isShown());
        host.findViewById(R.id.InviteDoctor).performClick();
        // This invite sends a name without a title prefix and a filled-in email.
        invite(server, "Meera Iyer", "9123456781", "meera@clinic.example");
    }
}
