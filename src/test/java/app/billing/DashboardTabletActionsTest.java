/*
 * Robolectric tests that drive the tablet home activity in a landscape tablet configuration. Each
 * test first seeds the stub lab server and a signed-in session, then builds the activity with
 * setup(). The tests act through tile clicks, menu items and the settings dialog the activity
 * keeps in settingsDialog. They read the patient list as pipe-joined text from recyclerView,
 * polling with waitFor because the list fills in after setup returns. The date-filter test also
 * reads the stored range code back through the activity's dbHelper.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvavel.New_Tablet_Support.Billing_history_container;
import com.velvavel.New_Tablet_Support.HistoryContainer;
import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;
import com.velvavel.New_Tablet_Support.Registation_new_flow;
import com.velvavel.R;
import com.velvavel.Screens;

import app.report.ui.P5Screens;
import labstub.LabServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

// The tablet home's tiles open registration, report history and bill history; a doctor's home names them, offers submit-all, counts each patient's completed reports and names the referral doctor on a re-sorted card; a lab user's bar counts the signed reports.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w1024dp-h600dp-land")
public class DashboardTabletActionsTest {

    /**
     * Each tile's click must start exactly its own screen, checked through the intent Robolectric
     * records rather than a real launch.
     */
    @Test
    public void tilesOpenTheirScreens() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Only the session that start sets up matters here; the LabServer it returns is not
        // needed.
        TabletSession.start(ctx);
        New_Dashboard_Tab home = Robolectric.buildActivity(New_Dashboard_Tab.class).setup().get();
        // tiles and screens are parallel arrays, so a tile added at index i needs its screen at
        // the same index.
        int[] tiles = {R.id.Registration, R.id.history, R.id.BillingHistory};
        Class<?>[] screens = {Registation_new_flow.class, HistoryContainer.class, Billing_history_container.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // getNextStartedActivity takes the recorded intent off Robolectric's queue, so each
            // pass sees only the launch its own tile caused; if a tile started nothing it returns
            // null and the next line throws.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void doctorHomeShowsTheDoctorAndOffersSubmitAll() throws Exception {
        // The server is fetched before signing in so its rows can be changed before the activity
        // makes its first load.
        LabServer server = Screens.server();
        Screens.signedIn("drmehta", "doc123");
        // The dates are moved before the activity is built, so the very first load already leaves
        // these two reports out.
        for (int id : new int[] {81, 82}) Screens.twoYearsBack(server.row("reports", "labReportId", id)); // today lists Priya alone
        New_Dashboard_Tab home = Robolectric.buildActivity(New_Dashboard_Tab.class).setup().get();
        // The profile name comes from the signed-in doctor account, not from any patient row.
        assertEquals("Dr. Kavya Mehta", ((TextView) home.findViewById(R.id.textViewProfileUserName)).getText().toString());
        // Selecting the settings item builds the dialog that the activity exposes as
        // settingsDialog.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        assertEquals(View.VISIBLE, home.settingsDialog.findViewById(R.id.llSubmit).getVisibility());
        // Priya's card counts her one completed report, as the phone's and the multi-centre list do
        Screens.waitFor(() -> P5Screens.texts(home.recyclerView).contains("Priya Nair"));
        String shown = P5Screens.texts(home.recyclerView);
        // The check starts from the patient's name so a count on an earlier card can't match, and
        // the pipes on both sides pin the whole field, so text such as 11 / 12 would not pass.
        assertTrue(shown, shown.substring(shown.indexOf("Priya Nair")).contains("|1 / 1|"));
        // A custom range from 2000 puts Rahul on the row Priya's card had, which named no referral doctor; his card names his
        home.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        // The Custom option raises date pickers through the support fragment manager, which
        // Screens.datePickers collects.
        Screens.tap(home.settingsDialog.findViewById(R.id.ll_prefCustom));
        List<DatePickerDialog> pickers = Screens.datePickers(home.getSupportFragmentManager());
        // Only the first picker is moved, to 1 January 2000 (month 0 is January in DatePicker);
        // the second keeps its default.
        pickers.get(0).getDatePicker().updateDate(2000, 0, 1);
        // Every picker is confirmed in order, because the range is applied only after the last
        // positive button.
        for (DatePickerDialog picker : pickers) Screens.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // The wait ends only when the re-sorted list leads with the expected patient, not merely
        // when it contains that patient.
        Screens.waitFor(() -> P5Screens.texts(home.recyclerView).startsWith("Rahul Sharma"));
        shown = P5Screens.texts(home.recyclerView);
        // The first card's fields run name, sex and age, then the referral doctor.
        assertTrue(shown, shown.startsWith("Rahul Sharma|Male - 34|Dr. Arjun Nair|"));
    }

    @Test
    public void labUserBarCountsTheSignedReportsAsTheDoctorsDoes() throws Exception {
        // The server is returned so report 81 can be marked signed before the home loads its list.
        LabServer server = TabletSession.start(RuntimeEnvironment.getApplication());
        server.row("reports", "labReportId", 81).put("isSigned", 1); // Rahul: one report signed, one still to fill
        // Opened offline, the home loads its list when the network comes back
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network infos are kept so they can be restored after the activity is built.
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI), mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // One disconnected info serves both types, so at setup neither wifi nor mobile reports a
        // connection.
        NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, off);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, off);
        New_Dashboard_Tab home = Robolectric.buildActivity(New_Dashboard_Tab.class).setup().get();
        // Both infos must be restored before the broadcast, or the receiver would still see no
        // connection.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.waitFor(() -> P5Screens.texts(home.recyclerView).contains("Rahul Sharma"));
        ArrayList<View> names = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects views whose text contains the name; the parent of the
        // first match is the card that holds testProgress.
        home.recyclerView.findViewsWithText(names, "Rahul Sharma", View.FIND_VIEWS_WITH_TEXT);
        // Progress 1 is the one signed report out of the patient's two.
        assertEquals(1, ((ProgressBar) ((View) names.get(0).getParent()).findViewById(R.id.testProgress)).getProgress());
    }

    /**
     * Each period option stores a numeric code: Yesterday is 2 and Last week is 4, read back
     * through dbHelper.
     */
    @Test
    public void dateFilterStoresTheRangeAndRetitlesTheHome() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        TabletSession.start(ctx);
        New_Dashboard_Tab home = Robolectric.buildActivity(New_Dashboard_Tab.class).setup().get();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        home.settingsDialog.findViewById(R.id.ll_prefYesterday).performClick();
        assertEquals("Yesterday", home.getSupportActionBar().getTitle().toString());
        assertEquals(2, home.dbHelper.getDashboardPreference());
        // onRefresh runs the pull-to-refresh path directly, which must not reset the title to the
        // default range.
        home.onRefresh(); // a pull on the list keeps the range's title
        assertEquals("Yesterday", home.getSupportActionBar().getTitle().toString());
        home.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        home.settingsDialog.findViewById(R.id.ll_prefLastWeek).performClick();
        assertEquals(4, home.dbHelper.getDashboardPreference());
    }
}
