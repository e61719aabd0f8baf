/*
 * Exercises the Settings hub and the screens it opens, after Screens.signedIn logs a lab admin or
 * a doctor in against LabServer. Rows are clicked directly or through Screens.tap, and each
 * started intent is read off the shadow activity and built into the next activity. Screens.waitFor
 * idles the main looper while network requests finish on other threads. The chosen dashboard
 * period is stored in the database and checked on both the phone dashboard and the tablet
 * New_Dashboard_Tab. Failing requests come from pointing an AppUtils URL field at a missing page,
 * which a finally block restores.
 */
package com.velvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

import app.billing.TabletSession;
import app.database.DatabaseHelper;
import app.util.AppUtils;
import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;
import labstub.LabServer;

/** The settings hub, intro again, dashboard preferences with the finance time, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Clicks the row and returns the intent it started, or null if none; performClick skips the
     * shown-inside-the-window checks that Screens.tap makes.
     */
    static Intent tap(android.app.Activity a, int row) {
        a.findViewById(row).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Static so that the failed-send part of the lab admin test can reuse the feedback screen
     * sendFeedback opened.
     */
    static FeedbackActivity feedback;

    static String sendFeedback(LabServer server, Settings settings) throws Exception {
        feedback = Robolectric.buildActivity(FeedbackActivity.class, tap(settings, R.id.Feedback)).setup().get();
        ((EditText) feedback.findViewById(R.id.editTextLivehealthFeedback)).setText("Fast reports");
        // Resetting toasts first makes the wait below end on this submit's toast, not on an
        // earlier one.
        ShadowToast.reset();
        feedback.findViewById(R.id.buttonSubmitLivehealthFeedback).performClick();
        // Waits both for a row in the server's feedback table and for the toast, because the
        // request runs off the main thread.
        Screens.waitFor(() -> server.table("feedback").length() > 0 && ShadowToast.getLatestToast() != null);
        assertEquals("Feedback Submitted Successfully", ShadowToast.getTextOfLatestToast());
        // Returns the subject of the first stored feedback row, which callers compare with the
        // sender's display name.
        return server.table("feedback").getJSONObject(0).getString("subject");
    }

    @Test
    public void labAdminSetsPreferencesAndFinanceTimeAndSendsFeedback() throws Exception {
        LabServer server = Screens.server();
        DatabaseHelper db = Screens.signedIn("labadmin", "lab123");
        Settings settings = Robolectric.setupActivity(Settings.class);
        // A lab admin sees the organisation row but not the profile update row; the doctor test
        // expects the organisation row hidden.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ViewOrg).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.UpdateProfile).getVisibility());
        assertEquals(LiveHealthIntro.class.getName(), tap(settings, R.id.viewIntro).getComponent().getClassName());

        SettingsActivity prefs = Robolectric.buildActivity(SettingsActivity.class, tap(settings, R.id.dashboardPreference)).setup().get();
        prefs.findViewById(R.id.ll_prefYesterday).performClick();
        // The yesterday row stores dashboard preference 2 in the database and shows its own tick.
        assertEquals(2, db.getDashboardPreference());
        assertEquals(View.VISIBLE, prefs.findViewById(R.id.imgViewYesterday).getVisibility());
        prefs.findViewById(R.id.ll_prefFinance).performClick();
        // The listener is called directly with 21:30 instead of working the picker; the label
        // shows 12-hour form, 21 - 12 = 9, hence 09:30 PM.
        prefs.timeSetListener.onTimeSet(null, 21, 30);
        assertEquals("09:30 PM", ((TextView) prefs.findViewById(R.id.txtView_FinanceNotifyTime)).getText().toString());
        AlarmManager alarms = (AlarmManager) prefs.getSystemService(Context.ALARM_SERVICE);
        // The alarm scheduled for the finance time repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(alarms).getNextScheduledAlarm().interval);
        assertEquals("Feedback from Asha Rao", sendFeedback(server, settings));
        String url = AppUtils.feedbackUrl;
        AppUtils.feedbackUrl = AppUtils.baseUrl + "noSuchPage/"; // the next send fails: its text stays, no success shown
        // AppUtils.feedbackUrl is static, so the finally block restores it for the rest of this
        // JVM's tests even if the send throws.
        try {
            ((EditText) feedback.findViewById(R.id.editTextLivehealthFeedback)).setText("Faster please");
            ShadowToast.reset();
            feedback.findViewById(R.id.buttonSubmitLivehealthFeedback).performClick();
            // A failed send shows no toast, so the wait ends when the progress bar hides instead.
            Screens.waitFor(() -> feedback.progressBar.getVisibility() == View.GONE);
        } finally {
            AppUtils.feedbackUrl = url;
        }
        assertEquals("Faster please", feedback.feedbackInput.getText().toString());
        assertNull(ShadowToast.getLatestToast());

        // Logout asks for confirmation; the positive button opens the login screen and removes the
        // stored developer row.
        settings.findViewById(R.id.LogOut).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), Screens.next(settings).getComponent().getClassName());
        assertNull(db.getDeveloper(1));
    }

    /**
     * ROWS, TICKS and TITLES are parallel by index: period i has row ROWS[i], tick TICKS[i] and
     * dashboard title TITLES[i].
     */
    static final int[] ROWS = {R.id.ll_prefToday, R.id.ll_prefYesterday, R.id.ll_prefLast2days, R.id.ll_prefLastWeek};
    static final int[] TICKS = {R.id.imgViewToday, R.id.imgViewYesterday, R.id.imgViewLast2Days, R.id.imgViewLastWeek};
    static final String[] TITLES = {"Today", "Yesterday", "Last Two Days", "Last Week"};

    /** Taps the row of period i in Settings; a fresh Settings then ticks that period alone (before any tap: Today). */
    static void choose(int i) throws Exception {
        SettingsActivity prefs = Robolectric.setupActivity(SettingsActivity.class);
        // Before the tap, the tick shown is the one the previous call left, index i - 1; Math.max
        // maps i = 0 to index 0, the default Today.
        assertEquals(View.VISIBLE, prefs.findViewById(TICKS[Math.max(i - 1, 0)]).getVisibility());
        Screens.tap(prefs.findViewById(ROWS[i]));
        if (i == 3) { // Rahul's report of yesterday moves into last week
            // Report 84 is moved seven days earlier on the server, parsing its reportDate as an
            // Instant and writing it back in the same form.
            JSONObject report = LabServer.start().row("reports", "labReportId", 84);
            report.put("reportDate", Instant.parse(report.getString("reportDate")).minus(7, ChronoUnit.DAYS).toString());
        }
        // A fresh activity reads the stored preference back, so exactly TICKS[i] must be visible.
        prefs = Robolectric.setupActivity(SettingsActivity.class);
        for (int t = 0; t < TICKS.length; t++) assertEquals(t == i, prefs.findViewById(TICKS[t]).getVisibility() == View.VISIBLE);
    }

    @Test
    public void eachPeriodOpensThePhoneHomeOnIt() throws Exception {
        // Server and sign-in are set up once, and the passes run in index order so that choose's
        // check of the previous tick holds.
        Screens.server();
        Screens.signedIn("labadmin", "lab123");
        for (int i = 0; i < ROWS.length; i++) {
            choose(i);
            ActivityController<dashboard> controller = Robolectric.buildActivity(dashboard.class).setup();
            dashboard home = controller.get();
            // The dashboard loads on other threads; waiting for tabsInitialized == 1 makes
            // responseData complete before it is searched.
            Screens.waitFor(() -> home.tabsInitialized == 1);
            assertEquals(TITLES[i], home.getSupportActionBar().getTitle().toString());
            assertTrue(home.responseData.contains("Rahul Sharma"));
            assertEquals(i % 2 == 0, home.responseData.contains("Priya Nair")); // her report is today's: Today, Last 2 days
            // The dashboard is paused and stopped so that only the next pass's dashboard is
            // resumed.
            controller.pause().stop();
        }
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h600dp-land")
    public void eachPeriodOpensTheTabletHomeOnIt() throws Exception {
        // TabletSession.start prepares the app here in place of Screens.signedIn; the qualifiers
        // give a 1024dp-wide landscape screen.
        TabletSession.start(RuntimeEnvironment.getApplication());
        for (int i = 0; i < ROWS.length; i++) {
            choose(i);
            New_Dashboard_Tab home = Robolectric.buildActivity(New_Dashboard_Tab.class).setup().get();
            assertEquals(TITLES[i], home.getSupportActionBar().getTitle().toString());
            TabletSession.waitFor(() -> TabletSession.texts(home.recyclerView).contains("Rahul Sharma"));
            // i % 2 == 0 picks Today (0) and Last Two Days (2), the periods that include the
            // report dated today.
            assertEquals(i % 2 == 0, TabletSession.texts(home.recyclerView).contains("Priya Nair"));
        }
    }

    /**
     * Clicks the sync row and waits until the screen's totalTasks counter is back to 0.
     */
    static void syncReportSettings(Settings settings) throws Exception {
        settings.findViewById(R.id.layoutSyncReportSettings).performClick();
        Screens.waitFor(() -> settings.totalTasks == 0);
    }

    @Test
    public void syncKeepsTheStoredReportSettingsUnlessAGoodReplyReplacesThem() throws Exception {
        LabServer server = Screens.server();
        DatabaseHelper db = Screens.signedIn("labadmin", "lab123");
        Settings settings = Robolectric.setupActivity(Settings.class);
        int labId = db.getOrganization().labId;
        syncReportSettings(settings);
        // After the first good sync, the stored maximum approvals is 2.
        assertEquals(2, db.getMaxApprovals(1, labId));
        String url = AppUtils.reportSettingsUrl;
        AppUtils.reportSettingsUrl = AppUtils.baseUrl + "noSuchPage/"; // the request fails
        try {
            syncReportSettings(settings);
        } finally {
            AppUtils.reportSettingsUrl = url;
        }
        // The failed request leaves the stored value at 2.
        assertEquals(2, db.getMaxApprovals(1, labId));
        server.row("reportSettings", "id", 1).put("maxApprovals", 3);
        // Row 2 now belongs to this lab but lacks minApprovals, so the reply is not applied and 2
        // stays, even though row 1 now says 3.
        server.row("reportSettings", "id", 2).put("labId", labId).remove("minApprovals"); // a row the app cannot read
        syncReportSettings(settings);
        assertEquals(2, db.getMaxApprovals(1, labId));
        // Moving row 2 to labId 2 makes the reply readable again, so row 1's 3 replaces the stored
        // 2.
        server.row("reportSettings", "id", 2).put("labId", 2);
        syncReportSettings(settings);
        assertEquals(3, db.getMaxApprovals(1, labId));
    }

    @Test
    public void doctorSendsFeedback() throws Exception {
        LabServer server = Screens.server();
        Screens.signedIn("drmehta", "doc123");
        Settings settings = Robolectric.setupActivity(Settings.class);
        // A doctor does not see the organisation row, and the feedback subject carries the
        // doctor's name.
        assertEquals(View.GONE, settings.findViewById(R.id.ViewOrg).getVisibility());
        assertEquals("Feedback from Dr. Kavya Mehta", sendFeedback(server, settings));
    }
}
