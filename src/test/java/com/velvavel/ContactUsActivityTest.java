/*
 * Opens the contact screen from the login screen's link and checks that the call and email entries
 * start the dialer and a mail app. It also checks the toasts shown when no suitable app exists.
 * Mail works only after a resolver is registered for a message/rfc822 send intent. With activity
 * checking turned on, an unresolvable call intent yields a toast instead.
 */
package com.velvavel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The contact screen from the login screen; call and mail open the dialer and the mail app. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {

    @Test
    public void callAndMailOpenTheirApps() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.textViewContactUs).performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class, open).setup().get();

        contact.findViewById(R.id.livehealthContactDetails).performClick();
        Intent call = shadowOf(contact).getNextStartedActivity();
        // The call entry starts a VIEW intent with a tel: URI, not a direct call.
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel: +15550100100", call.getDataString());

        TextView email = contact.findViewById(R.id.livehealthEmail);
        email.performClick();
        // With no app registered for a message/rfc822 send intent, the click shows a toast and
        // starts nothing.
        assertEquals("No email app found", ShadowToast.getTextOfLatestToast());
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "Compose";
        // Registering a resolver for a SEND intent of type message/rfc822 is what lets the next
        // click go ahead, even though the intent it starts is SENDTO with a mailto URI.
        shadowOf(contact.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("message/rfc822"), mailApp);
        email.performClick();
        Intent mail = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:info@contact.example", mail.getDataString());

        // checkActivities(true) makes an unresolvable start throw, which the screen turns into the
        // "No dialer app found" toast.
        shadowOf(contact.getApplication()).checkActivities(true); // a tablet with no dialer
        contact.findViewById(R.id.livehealthContactDetails).performClick();
        assertEquals("No dialer app found", ShadowToast.getTextOfLatestToast());
    }
}
