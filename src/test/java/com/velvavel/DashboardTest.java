/*
 * Robolectric tests that drive the dashboard activity on a phone-sized screen after
 * Screens.server() and a sign-in. Each load is treated as finished once the activity's
 * tabsInitialized field reads 1. Which patients came back is then checked in the raw responseData
 * text. The settings menu item fills settingsDialog, whose rows change the date range or submit
 * every report. Each row change is expected to trigger a fresh load.
 */
package com.velvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Button;

import androidx.core.graphics.ColorUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The phone report worklist loads the day's reports into its tabs; the range dialog reloads, also for a custom range picked with the date pickers' OK; a doctor submits all. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    @Config(qualifiers = "w411dp-h731dp-xxhdpi")
    public void loadsTodaysReportsAndSwitchesTheRange() throws Exception {
        Screens.server();
        Screens.signedIn("labadmin", "lab123");
        // The controller is kept, not just the activity, so the test can pause and stop it at the
        // end.
        ActivityController<dashboard> controller = Robolectric.buildActivity(dashboard.class).setup();
        dashboard home = controller.get();
        Screens.waitFor(() -> home.tabsInitialized == 1);
        assertTrue(home.responseData.contains("Rahul Sharma"));
        // More than one page shows the loaded reports were spread over several tabs.
        assertTrue(home.viewPager.getAdapter().getCount() > 1);

        home.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        home.settingsDialog.findViewById(R.id.ll_prefYesterday).performClick();
        // Choosing Yesterday stores 2 as the session's dashboard preference.
        assertEquals(2, home.sessionHelper.getDashboardPreference());
        Screens.waitFor(() -> home.tabsInitialized == 1);
        // Priya Nair's report is missing from yesterday's load, which shows the range really
        // changed.
        assertTrue(!home.responseData.contains("Priya Nair"));

        // Custom: the from-date picker shows over the to-date picker; OK on each, in words that read on the picker's white
        home.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        Screens.tap(home.settingsDialog.findViewById(R.id.ll_prefCustom));
        for (DatePickerDialog picker : Screens.datePickers(home.getSupportFragmentManager())) {
            Button ok = picker.getButton(DialogInterface.BUTTON_POSITIVE);
            // 4.5:1 is the WCAG AA contrast minimum for normal text, checked against the dialog's
            // white background.
            assertTrue(ColorUtils.calculateContrast(ok.getCurrentTextColor(), Color.WHITE) >= 4.5);
            Screens.tap(ok);
        }
        Screens.waitFor(() -> home.tabsInitialized == 1);
        // The custom range picked with the pickers' default dates brings Priya Nair's report back.
        assertTrue(home.responseData.contains("Priya Nair"));
        // Takes the activity through onPause and onStop so its teardown runs within the test.
        controller.pause().stop();
    }

    @Test
    public void doctorSubmitsAllReports() throws Exception {
        Screens.server();
        Screens.signedIn("drmehta", "doc123");
        dashboard home = Robolectric.buildActivity(dashboard.class).setup().get();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        // The submit row sits in the same settings dialog and asks for confirmation before it
        // acts.
        home.settingsDialog.findViewById(R.id.tvSubmit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast appears only after the submit finishes, so the test polls for it rather than
        // reading it at once.
        Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("All Reports Submitted Successfully!", ShadowToast.getTextOfLatestToast());
    }
}
