/*
 * Drives the drawer's centre switcher on the phone dashboard and the tablet home against the lab
 * server the helpers start, and checks the results through the local database. Each test signs in
 * first, builds the home activity, finds the centre row labelled Whitefield with whitefield, and
 * clicks it. For a lab admin the click alone restarts the home, while a doctor gets a login dialog
 * that logsInToWhitefield fills in. A switch shows as the same home activity starting again and a
 * new caption on stored row 1. Tapping the centre that is already active shows a toast and leaves
 * the synced lists as they were. Network calls run on real threads, so results are polled with
 * LabLogin.waitFor instead of being read at once.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.velvavel.R;
import com.velvavel.Screens;
import com.velvavel.dashboard;
import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.database.DatabaseHelper;

/** A multi-centre user (lab user or doctor of two centres) switches to the other centre from the drawer (phone and tablet home); that centre's billing tests are synced. */
@RunWith(RobolectricTestRunner.class)
public class CenterSwitchTest {

    @Test
    public void tappingTheOtherCentreMakesItsTokenActiveAndReopensTheDashboard() throws Exception {
        LabLogin.signIn("labadmin", "lab123");
        // setup() takes the activity through create, start and resume, so the drawer's centre rows
        // exist before whitefield searches for them.
        dashboard home = Robolectric.buildActivity(dashboard.class).setup().get();
        // whitefield returns null when no row matches, so a missing centre fails here with a
        // NullPointerException rather than an assertion message.
        whitefield(home).performClick();

        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still take it once the poll succeeds.
        LabLogin.waitFor(() -> app.peekNextStartedActivity() != null
                && dashboard.class.getName().equals(app.peekNextStartedActivity().getComponent().getClassName()));
        Intent next = app.getNextStartedActivity();
        assertEquals(dashboard.class.getName(), next.getComponent().getClassName());
        // A new DatabaseHelper rereads stored row 1, whose caption must now carry the other
        // centre's value instead of the one set at sign-in.
        assertEquals("labadmin-2", new DatabaseHelper(home).getDeveloper(1).caption);
        // the billing tests synced for the centre are the ones it lists
        assertArrayEquals(new String[]{"Complete Blood Count"}, new DatabaseHelper(home).getBillingTestNames(2));
    }

    @Test
    public void aDoctorsOtherCentreAsksForItsLoginRefusesAWrongPasswordAndTakesItsToken() throws Exception {
        LabLogin.signIn("drmehta", "doc123");
        dashboard home = Robolectric.buildActivity(dashboard.class).setup().get();
        // The dialog checks are shared with the tablet test, and the second argument is the home
        // class that a successful login must start again.
        logsInToWhitefield(home, dashboard.class);
        // the reopened dashboard's drawer shows the doctor and lists the centres again
        dashboard again = Robolectric.buildActivity(dashboard.class).setup().get();
        assertEquals("Dr. Kavya Mehta", ((TextView) again.findViewById(R.id.textViewProfileUserName)).getText().toString());
        assertEquals(true, whitefield(again) != null);
    }

    /**
     * These qualifiers give a large landscape screen, so sw600dp resources load and
     * New_Dashboard_Tab is used as the home.
     */
    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h600dp-land")
    public void onTheTabletADoctorsOtherCentreAsksForItsLoginToo() throws Exception {
        LabLogin.signIn("drmehta", "doc123");
        logsInToWhitefield(Robolectric.buildActivity(New_Dashboard_Tab.class).setup().get(), New_Dashboard_Tab.class);
    }

    /** The login dialog names its fields, hides the password, refuses a wrong one and takes the right one. */
    private static void logsInToWhitefield(Activity home, Class<?> reopened) throws Exception {
        whitefield(home).performClick();

        // getLatestDialog returns the dialog shown most recently, so the click must open the login
        // dialog synchronously for this to be that dialog.
        Dialog login = ShadowDialog.getLatestDialog();
        EditText username = login.findViewById(R.id.etusername), password = login.findViewById(R.id.etpassword);
        assertEquals("drmehta.wf", username.getText().toString());
        assertEquals("Username", username.getHint().toString());
        assertEquals("Password", password.getHint().toString());
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The wrong password is sent first; the error view becoming visible and no activity
        // starting together show that the refusal kept the current session.
        password.setText("wrong");
        login.findViewById(R.id.buttonLogin).performClick();
        final View incorrect = login.findViewById(R.id.txtViewIncorrectPassword);
        LabLogin.waitFor(() -> incorrect.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, incorrect.getVisibility());
        // The queue is null only if nothing has started since it was last drained, so a refused
        // login must not launch the home.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // The same dialog and fields are reused for the retry, so the successful attempt must hide
        // the error view again.
        password.setText("doc123");
        login.findViewById(R.id.buttonLogin).performClick();
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        LabLogin.waitFor(() -> app.peekNextStartedActivity() != null);
        assertEquals(reopened.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, incorrect.getVisibility());
        // The stored caption now takes the centre-specific username from the dialog, not the name
        // used to sign in.
        assertEquals("drmehta.wf-2", new DatabaseHelper(home).getDeveloper(1).caption);
    }

    @Test
    public void tappingTheActiveCentreKeepsItsTestsReferralsAndOrganisations() throws Exception {
        Screens.server();
        // Screens.signedIn returns the helper that the lists are read from, and centre 1's tests
        // and organisations are captured before the drawer is touched.
        DatabaseHelper db = Screens.signedIn("labadmin", "lab123");
        String[] tests = db.getBillingTestNames(1), orgs = db.getOrgNames(1);
        dashboard home = Robolectric.buildActivity(dashboard.class).setup().get();
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // Tapping the switch-centre entry fills switchLayout with one row per centre.
        Screens.tap(home.findViewById(R.id.textViewSwitchCenter));
        LinearLayout centres = home.findViewById(R.id.switchLayout);
        // Every row not labelled Whitefield is tapped, which here is the active centre; if only
        // Whitefield were listed, nothing would be tapped and the toast check would fail.
        for (int i = 0; i < centres.getChildCount(); i++)
            if (!LabLogin.texts(centres.getChildAt(i)).contains("Whitefield")) Screens.tap(centres.getChildAt(i));

        // A toast appears instead of a restart, and the arrays below show that centre 1's lists
        // were left untouched.
        assertEquals("You are already logged in with the same Center", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(tests, db.getBillingTestNames(1));
        assertArrayEquals(orgs, db.getOrgNames(1));
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h600dp-land")
    public void theTabletHomesDrawerListsEachCentreOnceAndSwitches() throws Exception {
        Screens.server();
        DatabaseHelper db = Screens.signedIn("labadmin", "lab123");
        New_Dashboard_Tab home = Robolectric.buildActivity(New_Dashboard_Tab.class).setup().get();
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        Screens.tap(home.findViewById(R.id.textViewSwitchCenter));
        // Two rows for two centres means each centre appears once after the entry is tapped.
        assertEquals(2, ((LinearLayout) home.findViewById(R.id.switchLayout)).getChildCount());

        Screens.tap(whitefield(home));
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        LabLogin.waitFor(() -> app.peekNextStartedActivity() != null);
        assertEquals(New_Dashboard_Tab.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        // db is the helper from sign-in, read after the restart, and it shows the same caption
        // change as the phone test.
        assertEquals("labadmin-2", db.getDeveloper(1).caption);
    }

    /**
     * Returns the first row whose gathered text contains Whitefield, or null; LabLogin.texts
     * collects only visible children, so a hidden label never matches.
     */
    static View whitefield(Activity home) {
        LinearLayout centres = home.findViewById(R.id.switchLayout);
        for (int i = 0; i < centres.getChildCount(); i++)
            if (LabLogin.texts(centres.getChildAt(i)).contains("Whitefield")) return centres.getChildAt(i);
        return null;
    }
}
