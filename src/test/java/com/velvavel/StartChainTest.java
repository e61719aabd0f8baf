/*
 * Checks where the app routes at launch, and what login and the post-login sync leave in
 * DatabaseHelper and the preferences. launch builds IntroductionActivity, idles the main looper
 * for two seconds and returns the class name of the activity it starts. Each launch call therefore
 * reflects whatever state the test has stored up to that point. The login tests drive
 * LoginActivity directly or through Screens.logIn and Screens.next, with Screens.waitFor covering
 * requests that run off the main thread.
 */
package com.velvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvavel.GetLivehealth.WelcomeActivity;
import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;
import com.velvavel.daily_insight.Daily_Insight_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.database.DatabaseHelper;
import app.util.AppUtils;

/** Launch routing, login, post-login sync and intro. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    static String launch() {
        IntroductionActivity intro = Robolectric.setupActivity(IntroductionActivity.class);
        // Two seconds of looper time let the delayed route fire; if nothing was started,
        // getNextStartedActivity returns null and the next call throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        return shadowOf(intro).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launchRoutesByStoredUserAndPreferences() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With nothing stored, launch routes to login; setting welcomeFlag to 1 routes it to the
        // welcome screen instead.
        assertEquals(LoginActivity.class.getName(), launch());
        app.getSharedPreferences(AppUtils.preferencesName, 0).edit().putInt("welcomeFlag", 1).commit();
        assertEquals(WelcomeActivity.class.getName(), launch());

        Screens.server();
        Screens.signedIn("labadmin", "lab123");
        // Once a user is stored, launch opens the phone dashboard; defaultPref 2 sends it to the
        // daily insight screen instead.
        assertEquals(dashboard.class.getName(), launch());
        app.getSharedPreferences(AppUtils.preferencesName, 0).edit().putInt("defaultPref", 2).commit();
        assertEquals(Daily_Insight_Activity.class.getName(), launch());

        // An app update that raises the database version rebuilds every table: no stored user.
        DatabaseHelper db = new DatabaseHelper(app);
        // Lowering the stored version to 1 makes the next open treat the database as older than
        // the app's, which brings in the rebuild described above.
        db.getWritableDatabase().setVersion(1);
        // Closing the helper releases its connection, so the next open goes through the version
        // check again.
        db.close();
        assertEquals(WelcomeActivity.class.getName(), launch());
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h600dp-land")
    public void tabletOpensTheTabletDashboard() throws Exception {
        Screens.server();
        Screens.signedIn("labadmin", "lab123");
        // In a 600dp-wide landscape configuration, the same signed-in state routes to
        // New_Dashboard_Tab.
        assertEquals(New_Dashboard_Tab.class.getName(), launch());
    }

    @Test
    public void labUserLogsInSyncsAndSeesTheIntro() throws Exception {
        Screens.server();
        Intent sync = Screens.logIn("labadmin", "lab123");
        assertEquals(SyncDataActivity.class.getName(), sync.getComponent().getClassName());
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The developer row is stored during login, before the sync screen has run.
        assertEquals("labadmin-1", db.getDeveloper(1).caption);

        Intent intro = Screens.next(Robolectric.buildActivity(SyncDataActivity.class, sync).setup().get());
        assertEquals(LiveHealthIntro.class.getName(), intro.getComponent().getClassName());
        // The intro can start before every list is stored, so the test waits for organisation
        // names, the sync's last list, before checking billing tests and referral doctors.
        Screens.waitFor(() -> db.getOrgNames(1).length > 0);
        assertEquals(5, db.getBillingTestNames(1).length);
        assertEquals("[Dr. Arjun Nair]", java.util.Arrays.toString(db.getReferralDocNames(1)));
        LiveHealthIntro slides = Robolectric.buildActivity(LiveHealthIntro.class, intro).setup().get();
        // Skipping the slides opens the phone dashboard.
        slides.onSkipPressed();
        assertEquals(dashboard.class.getName(), shadowOf(slides).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doctorLogsIn() throws Exception {
        Screens.server();
        assertEquals(SyncDataActivity.class.getName(), Screens.logIn("drmehta", "doc123").getComponent().getClassName());
        assertEquals("Dr. Kavya Mehta", new DatabaseHelper(RuntimeEnvironment.getApplication()).getDoctor().name);
    }

    @Test
    public void wrongPasswordOffersTheServerChangeAndBadFieldsShowErrors() throws Exception {
        Screens.server();
        // A US network country makes the login screen label its server US.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("us");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("US", ((TextView) login.findViewById(R.id.txt_change_server)).getText().toString());
        EditText user = login.findViewById(R.id.etuname), password = login.findViewById(R.id.etpass);
        // With both fields empty, one click sets an error on each field.
        login.findViewById(R.id.buttonLoginOnSplashEndScreen).performClick();
        assertEquals("Enter username or phone number", user.getError().toString());
        assertEquals("Enter Password", password.getError().toString());

        // An all-digit username is treated as a phone number, and five digits are rejected.
        user.setText("98765");
        password.setText("x");
        login.findViewById(R.id.buttonLoginOnSplashEndScreen).performClick();
        assertEquals("Enter valid number", user.getError().toString());

        user.setText("labadmin");
        password.setText("wrong");
        login.findViewById(R.id.buttonLoginOnSplashEndScreen).performClick();
        // A rejected password reveals the change-server option, leaves the login URL pointing at
        // the US server and opens no next screen.
        Screens.waitFor(() -> login.findViewById(R.id.lyt_change_server).getVisibility() == View.VISIBLE);
        assertEquals("https://us.clinicportal.example/androidDoctorLogin/", AppUtils.loginUrl);
        assertNull(shadowOf(login).getNextStartedActivity());
        login.findViewById(R.id.lyt_change_server).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.lyt_server_change).getVisibility());
        // Confirming the region returns to the login form with the password cleared.
        login.findViewById(R.id.btn_confirm_region).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.lyt_login).getVisibility());
        assertEquals("", password.getText().toString());

        labstub.LabServer.start().row("users", "username", "labadmin").remove("isCollectionCenter"); // a reply the lab login can't read
        password.setText("lab123");
        ShadowToast.reset();
        login.findViewById(R.id.buttonLoginOnSplashEndScreen).performClick();
        Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
        // The unreadable reply stores no developer, keeps the login screen open and shows the
        // generic login error toast.
        assertNull(new DatabaseHelper(login).getDeveloper(1));
        assertFalse(login.isFinishing());
        assertEquals("Error while logging in, Please try again!", ShadowToast.getTextOfLatestToast());
    }
}
