/*
 * Tests the three-step forgot-password flow against a LabServer stub created fresh in start. The
 * happy path requests an OTP for a known username and checks the masked phone on step two. It then
 * types the OTP the stub issued and sets a new password on step three, which returns to
 * LoginActivity and changes the stub's users row. The failure test builds each step on its own,
 * from hand-made intents. It checks that an unknown user, a wrong OTP and mismatched passwords
 * each stop the flow without starting the next activity.
 */
package com.velvavel.ForgotPassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velvavel.LoginActivity;
import com.velvavel.R;
import com.velvavel.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import labstub.LabServer;

/** Username, then the OTP the server sent, then the new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    LabServer server;

    @Before
    public void start() {
        // A new stub per test keeps the password change from the happy path out of the failure
        // test.
        server = Screens.server();
    }

    /**
     * The steps report failures through toasts after background work, so this waits for any toast
     * and returns the latest text.
     */
    static String toastAfterTask() throws Exception {
        Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void resetsThePasswordThroughOtpAndNewPassword() throws Exception {
        ForgotPasswordFirstStep first = Robolectric.setupActivity(ForgotPasswordFirstStep.class);
        ((EditText) first.findViewById(R.id.editTextUserName)).setText("labadmin");
        first.findViewById(R.id.buttonRequestOTP).performClick();
        Intent toSecond = Screens.next(first);
        assertEquals(ForgotPasswordSecondStep.class.getName(), toSecond.getComponent().getClassName());

        ForgotPasswordSecondStep second = Robolectric.buildActivity(ForgotPasswordSecondStep.class, toSecond).setup().get();
        // Only the last three digits of the account's phone are shown, with the rest masked by
        // seven asterisks.
        assertEquals("*******001", ((TextView) second.findViewById(R.id.txtphoneNumber)).getText().toString());
        ((EditText) second.findViewById(R.id.editTextOTP)).setText(server.lastOtp);
        second.findViewById(R.id.buttonsendOTP).performClick();
        Intent toThird = Screens.next(second);
        assertEquals(ForgotPasswordThirdStep.class.getName(), toThird.getComponent().getClassName());

        ForgotPasswordThirdStep third = Robolectric.buildActivity(ForgotPasswordThirdStep.class, toThird).setup().get();
        ((EditText) third.findViewById(R.id.editTextNewPassword)).setText("fresh456");
        ((EditText) third.findViewById(R.id.editTextConfirmPassword)).setText("fresh456");
        third.findViewById(R.id.buttonSetPassword).performClick();
        assertEquals(LoginActivity.class.getName(), Screens.next(third).getComponent().getClassName());
        // The stub stores the password as plain text, so the new value is compared directly.
        assertEquals("fresh456", server.row("users", "username", "labadmin").getString("password"));
    }

    @Test
    public void unknownUserWrongOtpAndMismatchedPasswordsStop() throws Exception {
        ForgotPasswordFirstStep first = Robolectric.setupActivity(ForgotPasswordFirstStep.class);
        ((EditText) first.findViewById(R.id.editTextUserName)).setText("nobody");
        first.findViewById(R.id.buttonRequestOTP).performClick();
        assertEquals("No number associated with this account", toastAfterTask());
        assertNull(shadowOf(first).getNextStartedActivity());

        // Without this reset, toastAfterTask would return the first step's toast at once instead
        // of waiting for the second.
        ShadowToast.reset();
        // Step two is built straight from a mobile extra, so no OTP has been issued for this run
        // and "000000" must fail.
        ForgotPasswordSecondStep second = Robolectric.buildActivity(ForgotPasswordSecondStep.class,
                new Intent().putExtra("mobile", "9876500001")).setup().get();
        ((EditText) second.findViewById(R.id.editTextOTP)).setText("000000");
        second.findViewById(R.id.buttonsendOTP).performClick();
        assertEquals("Something went wrong, Please try again.", toastAfterTask());
        assertNull(shadowOf(second).getNextStartedActivity());

        // Step three gets only an otp extra, and its value does not matter because the check stops
        // at the password match.
        ForgotPasswordThirdStep third = Robolectric.buildActivity(ForgotPasswordThirdStep.class,
                new Intent().putExtra("otp", "000000")).setup().get();
        EditText confirm = third.findViewById(R.id.editTextConfirmPassword);
        ((EditText) third.findViewById(R.id.editTextNewPassword)).setText("fresh456");
        confirm.setText("other789");
        third.findViewById(R.id.buttonSetPassword).performClick();
        // A mismatch is shown as an error on the confirm field rather than as a toast.
        assertEquals("Passwords do not match", confirm.getError().toString());
        // The stored password stays at the signed-in value, which proves no reset request reached
        // the stub.
        assertEquals("lab123", server.row("users", "username", "labadmin").getString("password"));
    }
}
