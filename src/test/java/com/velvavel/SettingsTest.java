package com.velvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.database.DatabaseHelper;
import labstub.LabServer;

/** J11: the settings hub, intro again, dashboard preferences with the finance time, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static Intent tap(android.app.Activity a, int row) {
        a.findViewById(row).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    static String sendFeedback(LabServer server, Settings settings) throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, tap(settings, R.id.Feedback)).setup().get();
        ((EditText) feedback.findViewById(R.id.editTextLivehealthFeedback)).setText("Fast reports");
        ShadowToast.reset();
        feedback.findViewById(R.id.buttonSubmitLivehealthFeedback).performClick();
        Screens.waitFor(() -> server.table("feedback").length() > 0 && ShadowToast.getLatestToast() != null);
        assertEquals("Feedback Submitted Successfully", ShadowToast.getTextOfLatestToast());
        return server.table("feedback").getJSONObject(0).getString("subject");
    }

    @Test
    public void labAdminSetsPreferencesAndFinanceTimeAndSendsFeedback() throws Exception {
        LabServer server = Screens.server();
        DatabaseHelper db = Screens.signedIn("labadmin", "lab123");
        Settings settings = Robolectric.setupActivity(Settings.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ViewOrg).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.UpdateProfile).getVisibility());
        assertEquals(LiveHealthIntro.class.getName(), tap(settings, R.id.viewIntro).getComponent().getClassName());

        SettingsActivity prefs = Robolectric.buildActivity(SettingsActivity.class, tap(settings, R.id.dashboardPreference)).setup().get();
        prefs.findViewById(R.id.ll_prefYesterday).performClick();
        assertEquals(1, db.getDashboardPreference());
        assertEquals(View.VISIBLE, prefs.findViewById(R.id.imgViewYesterday).getVisibility());
        prefs.findViewById(R.id.ll_prefFinance).performClick();
        prefs.timeSetListener.onTimeSet(null, 21, 30);
        assertEquals("09:30 PM", ((TextView) prefs.findViewById(R.id.txtView_FinanceNotifyTime)).getText().toString());
        AlarmManager alarms = (AlarmManager) prefs.getSystemService(Context.ALARM_SERVICE);
        assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(alarms).getNextScheduledAlarm().interval);
        assertEquals("Feedback from Asha Rao", sendFeedback(server, settings));

        settings.findViewById(R.id.LogOut).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), Screens.next(settings).getComponent().getClassName());
        assertNull(db.getDeveloper(1));
    }

    @Test
    public void doctorSendsFeedback() throws Exception {
        LabServer server = Screens.server();
        Screens.signedIn("drmehta", "doc123");
        Settings settings = Robolectric.setupActivity(Settings.class);
        assertEquals(View.GONE, settings.findViewById(R.id.ViewOrg).getVisibility());
        assertEquals("Feedback from Dr. Kavya Mehta", sendFeedback(server, settings));
    }
}
