/*
 * Feeds RemoteMessage data maps straight into LhFirebaseMessagingService.onMessageReceived and
 * reads the posted notifications from the NotificationManager shadow. The signed-in user is a
 * stored Badge whose caption is the token an appointment push must carry. A stored Lab gives a
 * second centre's token for report pushes. Notifications are looked up by id: 999 for the
 * appointment and update pushes, and the referenceId 81 for the report push.
 */
package com.velvavel.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.velvavel.DrawerOptionActivities.Appointments;
import com.velvavel.UpdateNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.DatabaseHelper;
import app.model.Badge;
import app.model.Lab;

/** An incoming push shows its notification, which opens the screen of its category. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void appointmentPushOpensAppointmentsOnlyForTheSignedInLab() {
        Context app = RuntimeEnvironment.getApplication();
        Badge user = new Badge();
        user.level = 1;
        user.caption = "labadmin-1";
        // The Badge with level 1 and caption "labadmin-1" is stored with insertDeveloper, and that
        // caption is what the push token is matched against.
        new DatabaseHelper(app).insertDeveloper(user);
        LhFirebaseMessagingService service = Robolectric.setupService(LhFirebaseMessagingService.class);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        service.onMessageReceived(new RemoteMessage.Builder("lab").addData("category", "Appointment")
                .addData("token", "other-2").addData("appointmentId", "7").addData("message", "x").build());
        // A push carrying another token posts nothing under id 999.
        assertNull(shadowOf(manager).getNotification(999));

        service.onMessageReceived(new RemoteMessage.Builder("lab").addData("category", "Appointment")
                .addData("token", "labadmin-1").addData("appointmentId", "7")
                .addData("message", "Rahul Sharma booked an appointment").build());
        Notification n = shadowOf(manager).getNotification(999);
        assertEquals("Rahul Sharma booked an appointment", shadowOf(n).getContentText());
        assertEquals(Appointments.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // An Update push with no token still posts under id 999, replacing the appointment
        // notification, and now opens UpdateNotification.
        service.onMessageReceived(new RemoteMessage.Builder("lab").addData("category", "Update").build());
        assertEquals(UpdateNotification.class.getName(), shadowOf(shadowOf(manager).getNotification(999).contentIntent)
                .getSavedIntent().getComponent().getClassName());

        // a report push for a stored centre shows only under that centre's token
        Lab lab = new Lab();
        lab.labId = 2;
        lab.token = "labadmin-2";
        // The stored lab ties labId 2 to the token "labadmin-2".
        new DatabaseHelper(app).insertLab(lab);
        service.onMessageReceived(new RemoteMessage.Builder("lab").addData("category", "Submit Report").addData("labId", "2")
                .addData("token", "other-2").addData("referenceId", "81").addData("message", "x").build());
        // A report push for lab 2 with the wrong token posts nothing under its reference id.
        assertNull(shadowOf(manager).getNotification(81));
        service.onMessageReceived(new RemoteMessage.Builder("lab").addData("category", "Submit Report").addData("labId", "2")
                .addData("token", "labadmin-2").addData("referenceId", "81").addData("message", "Report ready").build());
        // With the matching token, the report push is posted under id 81 with its message as the
        // text.
        assertEquals("Report ready", shadowOf(shadowOf(manager).getNotification(81)).getContentText());
    }
}
