/*
 * Checks the two billing alarm receivers, CustomAlarm and AlarmReceiverP, against the LabServer.
 * scheduleDailyAlarm must set an alarm at 20:01. That alarm's saved intent, given to
 * CustomAlarm.onReceive, posts a notification with a period's whole-rupee total that opens
 * Daily_Insight_Activity, and a reminder text when every network is disconnected. Each receiver
 * fired twice in one process must give the same text both times. The static parsers are called
 * directly to check the percentage wording, and buildDateRanges is checked with Joda's clock held
 * fixed.
 */
package com.velvavel.androidTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvavel.R;
import com.velvavel.Screens;
import com.velvavel.daily_insight.Daily_Insight_Activity;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import app.database.DatabaseHelper;

/** The alarm set at login fires at 20:01 and posts the billing notification from the server's totals. */
@RunWith(RobolectricTestRunner.class)
public class BillingNotificationTest {

    @Test
    public void alarmPostsBillingTotalsOnlineAndAReminderOffline() throws Exception {
        Screens.server();
        Screens.logIn("labadmin", "lab123");
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        CustomAlarm.scheduleDailyAlarm(app);
        // The next scheduled alarm is the one just set, and its trigger time is read back through
        // a Calendar in the default zone.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(1, at.get(Calendar.MINUTE));
        // The PendingIntent's saved intent is what the alarm would deliver, so it is replayed
        // straight into onReceive below.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();

        String text = fire(app, fired, manager);
        // Any of the three period labels is accepted, and the amount must be a whole number
        // followed by ".0".
        assertTrue(text, text.matches("(Today's Total|This Week's|This Month's Total) Billing is of Rs\\.\\d+\\.0"));
        // Removing everything up to "Rs." leaves the amount, which must be at least 1100.
        assertTrue(text, Double.parseDouble(text.replaceAll(".*Rs\\.", "")) >= 1100);
        assertEquals(Daily_Insight_Activity.class.getName(),
                shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent().getComponent().getClassName());
        // The next day's alarm in the same process reports the same bills' total, not the two added.
        assertEquals(text, fire(app, fired, manager));

        // Every network the connectivity service reports is marked DISCONNECTED, so the receiver
        // takes its offline branch.
        for (NetworkInfo network : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        new CustomAlarm().onReceive(app, fired);
        // The offline reminder is matched exactly, trailing space included, against all posted
        // notifications.
        assertTrue(shadowOf(manager).getAllNotifications().stream().anyMatch(r -> "Please connect internet to view Today's Billing Status "
                .equals(String.valueOf(shadowOf(r).getContentText()))));
    }

    @Test
    public void pickedTimeAlarmReportsEachFiringsOwnTotal() throws Exception {
        Screens.server();
        Screens.logIn("labadmin", "lab123");
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A second firing in the same process sums the same bills again, not onto the first sum.
        assertEquals(fireP(app, manager), fireP(app, manager));
    }

    @Test
    public void trendGivesTheChangeNotTheRatio() {
        // CustomAlarm's static dbHelper is given a helper on the test application before its
        // parser is called directly, outside any onReceive.
        CustomAlarm.dbHelper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // A current total of 150 against a previous 100 gives (150 - 100) / 100 = 50.0% "more"; a
        // ratio would have given 150%.
        CustomAlarm.parseBillResponse("{\"code\":200,\"currentBillData\":[{\"billTotalAmount\":150}],\"previousBillList\":[{\"billTotalAmount\":100}]}", 0);
        assertEquals("50.0% more than yesterday", CustomAlarm.subText);
        // A current total of 75 against a previous 100 gives (100 - 75) / 100 = 25.0%, worded with
        // a down arrow.
        AlarmReceiverP.parseBillTotals("{\"code\":200,\"currentBillData\":[{\"billTotalAmount\":75}],\"previousBillList\":[{\"billTotalAmount\":100}]}", 0);
        assertEquals("25.0% \u2193 than yesterday", AlarmReceiverP.comparisonText);
    }

    @Test
    public void lastWeekAfterAMonthEndSaturdayIsTheWeekBefore() {
        // Joda's clock is fixed so that both builders compute from the same Saturday evening, and
        // the finally restores the system clock for later tests.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2025, 6, 7, 20, 1).getMillis()); // the Saturday before was 31 May
        try {
            for (ArrayList<String> week : Arrays.asList(CustomAlarm.buildDateRanges(1), AlarmReceiverP.buildDateRanges(1))) {
                // Entries 2 and 3 must each be exactly one week before entries 0 and 1, for both
                // receivers' builders.
                assertEquals(new DateTime(week.get(0)).minusWeeks(1), new DateTime(week.get(2)));
                assertEquals(new DateTime(week.get(1)).minusWeeks(1), new DateTime(week.get(3)));
            }
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
    }

    /**
     * Clearing all notifications first means the first notification waited for is the one this
     * firing posts, and its content text is returned.
     */
    private static String fireP(Context app, NotificationManager manager) throws Exception {
        manager.cancelAll();
        new AlarmReceiverP().onReceive(app, new Intent(app, AlarmReceiverP.class));
        Screens.waitFor(() -> shadowOf(manager).size() > 0);
        return String.valueOf(shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText());
    }

    /**
     * Works like fireP for CustomAlarm, but the text is read from the custom contentView, applied
     * into a throwaway FrameLayout, at its R.id.text view.
     */
    private static String fire(Context app, Intent fired, NotificationManager manager) throws Exception {
        manager.cancelAll();
        new CustomAlarm().onReceive(app, fired);
        Screens.waitFor(() -> shadowOf(manager).getNotification(0) != null);
        Notification n = shadowOf(manager).getNotification(0);
        return ((TextView) n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.text)).getText().toString();
    }
}
