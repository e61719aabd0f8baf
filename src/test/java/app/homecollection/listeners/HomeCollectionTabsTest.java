/*
 * Drives the home-collection screens against the lab server returned by sign-in. In the first test
 * an admin approves a request and assigns a collecting person. In the second an admin reschedules
 * both a request and an unassigned collection through the custom date and time pickers. In the
 * third a collecting person self-assigns an unassigned collection. Each test acts through the UI,
 * waits until the server row it expects has changed, and then asserts the final value.
 */
package app.homecollection.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velvavel.HomeCollection.HomeCollections;
import com.velvavel.HomeCollection.UnassignedHCList;
import com.velvavel.DrawerOptionActivities.DrawerScreens;
import com.velvavel.R;
import com.velvavel.Screens;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import app.report.ui.P5Screens;
import labstub.LabServer;

/** Requests, unassigned and ongoing tabs; a collecting person takes an unassigned collection. */
@RunWith(RobolectricTestRunner.class)
public class HomeCollectionTabsTest {

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, and this
     * then throws NullPointerException. Callers must pass positions that are already bound on
     * screen.
     */
    static View card(View list, int position) {
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The latest picker, its time set to the hour sharp. */
    static Dialog at(int hour) {
        // Relies on ShadowDialog's most recent dialog, so it must be called right after the click
        // or OK that opens the picker.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((TimePicker) picker.findViewById(R.id.timePickerCustom)).setHour(hour);
        ((TimePicker) picker.findViewById(R.id.timePickerCustom)).setMinute(0);
        return picker;
    }

    /** Picks the day at 09:00 in the from-picker and 10:00 in the to-picker, confirming each with OK. */
    static void reschedule(View card, Calendar day) throws Exception {
        // Clicking Reschedule opens the from-picker. Pressing its OK opens the to-picker, which
        // the later at(10) then picks up as the latest dialog.
        card.findViewById(R.id.txtReschedule).performClick();
        Dialog from = at(9);
        ((DatePicker) from.findViewById(R.id.datePickerCustom)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        Screens.tap(from.findViewById(R.id.btnOKCustomDatePicker));
        Dialog to = at(10);
        DrawerScreens.waitFor(() -> true);
        // Checks that the to-picker was really laid out with a size. This test's fixed screen
        // qualifiers and native graphics mode give the views real dimensions.
        assertTrue(to.findViewById(R.id.btnCancelCustomDatePicker).getHeight() > 0);
        Screens.tap(to.findViewById(R.id.btnOKCustomDatePicker));
    }

    @Test
    public void adminApprovesARequestAndAssignsACollectingPerson() throws Exception {
        LabServer server = DrawerScreens.signedIn("labadmin", "lab123");
        // Bill 63 gets an advance of 200 before the screen loads. The due check below expects 450
        // − 200 = 250.
        server.row("bills", "Id", 63).put("billAdvance", 200);
        HomeCollections tabs = Robolectric.setupActivity(HomeCollections.class);
        View requests = tabs.findViewById(R.id.hcRequestRecyclerView), unassigned = tabs.findViewById(R.id.unassignedHCRecyclerView);
        DrawerScreens.waitFor(() -> P5Screens.texts(requests).contains("Priya Nair") && P5Screens.texts(unassigned).contains("Rahul Sharma"));
        // a second swipe while a load runs still lists each collection once
        int rows = ((RecyclerView) requests).getAdapter().getItemCount(), unassignedRows = ((RecyclerView) unassigned).getAdapter().getItemCount();
        // Two refreshes per tab are fired back to back. The counts taken just before must not
        // change if each collection is listed once.
        for (int swipe = 0; swipe < 2; swipe++)
            for (Fragment tab : tabs.getSupportFragmentManager().getFragments()) ((SwipeRefreshLayout.OnRefreshListener) tab).onRefresh();
        CountDownLatch loaded = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in order. await therefore returns only
        // after every task queued on it before the latch has run.
        AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
        loaded.await();
        DrawerScreens.waitFor(() -> P5Screens.texts(requests).contains("Priya Nair") && P5Screens.texts(unassigned).contains("Rahul Sharma"));
        assertEquals(rows, ((RecyclerView) requests).getAdapter().getItemCount());
        assertEquals(unassignedRows, ((RecyclerView) unassigned).getAdapter().getItemCount());
        // Rahul's bill of 450 has 200 paid in advance
        assertEquals("DUE - \u20b9 250.0", ((TextView) card(unassigned, 1).findViewById(R.id.txtPaidStatus)).getText().toString());

        card(requests, 1).findViewById(R.id.txtApprove).performClick();
        // optInt yields 0 while the field is missing, so polling never throws. The getInt below
        // then also proves the field exists.
        DrawerScreens.waitFor(() -> server.row("homeCollections", "id", 101).optInt("confirmationFlag") == 1);
        assertEquals(1, server.row("homeCollections", "id", 101).getInt("confirmationFlag"));

        // The view is looked up again by id here, and the test waits for the approved request to
        // appear in the unassigned list before clicking.
        DrawerScreens.waitFor(() -> P5Screens.texts(tabs.findViewById(R.id.unassignedHCRecyclerView)).contains("Priya Nair"));
        card(tabs.findViewById(R.id.unassignedHCRecyclerView), 1).findViewById(R.id.txtAssign).performClick();
        Dialog persons = ShadowDialog.getLatestDialog();
        assertTrue(P5Screens.texts(persons.findViewById(R.id.layoutInflateList)).startsWith("Ravi Kumar|"));
        // Tapping the person row should store the collecting person id 103 on collection 101, as
        // the wait below checks.
        Screens.tap(persons.findViewById(R.id.layoutMain));
        DrawerScreens.waitFor(() -> server.row("homeCollections", "id", 101).optInt("collectingPersonId") == 103);
        assertEquals(103, server.row("homeCollections", "id", 101).getInt("collectingPersonId"));
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void adminReschedulesARequestAndAnUnassignedCollection() throws Exception {
        LabServer server = DrawerScreens.signedIn("labadmin", "lab123");
        HomeCollections tabs = Robolectric.setupActivity(HomeCollections.class);
        View requests = tabs.findViewById(R.id.hcRequestRecyclerView);
        DrawerScreens.waitFor(() -> P5Screens.texts(requests).contains("Priya Nair"));
        // Example: the day two days ahead at 09:00 local time, in a UTC+5:30 zone, formats as
        // 03:30 UTC for the start and 04:30 UTC for the end.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 2);
        day.set(Calendar.HOUR_OF_DAY, 9);
        day.set(Calendar.MINUTE, 0);
        // The pattern gives the same 16 characters that times() cuts from the stored strings, so
        // seconds never take part in the comparison.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The end is the start plus 3,600,000 ms, that is one hour, matching the 09:00 and 10:00
        // chosen in reschedule.
        String picked = utc.format(day.getTime()) + "|" + utc.format(day.getTimeInMillis() + 3600000);

        // Collection 101 is rescheduled from the requests tab and collection 102 from the
        // unassigned tab, using the same picked times.
        reschedule(card(requests, 1), day);
        DrawerScreens.waitFor(() -> times(server, 101).equals(picked));
        assertEquals(picked, times(server, 101));
        DrawerScreens.waitFor(() -> P5Screens.texts(tabs.findViewById(R.id.unassignedHCRecyclerView)).contains("Rahul Sharma"));
        reschedule(card(tabs.findViewById(R.id.unassignedHCRecyclerView), 1), day);
        DrawerScreens.waitFor(() -> times(server, 102).equals(picked));
        assertEquals(picked, times(server, 102));
    }

    /** The stored start and end of a home collection, to the minute. */
    static String times(LabServer server, int id) throws Exception {
        JSONObject hc = server.row("homeCollections", "id", id);
        // Keeps yyyy-MM-ddTHH:mm and drops any seconds or zone suffix. A stored value shorter than
        // 16 characters would throw StringIndexOutOfBoundsException.
        return hc.getString("startTime").substring(0, 16) + "|" + hc.getString("endTime").substring(0, 16);
    }

    @Test
    public void collectingPersonTakesAnUnassignedCollection() throws Exception {
        // Signed in as a collecting person, the card's assign action reads Self Assign. The server
        // then records this user's id, 103, on collection 102.
        LabServer server = DrawerScreens.signedIn("ravi", "cp123");
        UnassignedHCList unassigned = Robolectric.setupActivity(UnassignedHCList.class);
        DrawerScreens.waitFor(() -> P5Screens.texts(unassigned.recyclerView).contains("Rahul Sharma"));
        View self = card(unassigned.recyclerView, 1).findViewById(R.id.txtAssign);
        assertEquals("Self Assign", ((TextView) self).getText().toString());
        self.performClick();
        DrawerScreens.waitFor(() -> server.row("homeCollections", "id", 102).optInt("collectingPersonId") == 103);
        assertEquals(103, server.row("homeCollections", "id", 102).getInt("collectingPersonId"));
    }
}
