/*
 * Walks the centre sign-up screens in order against a LabServer stub, each step opened from the
 * intent the previous one started. It then checks the centre record the stub saved under the
 * confirmation's demoId, and the approval state shown afterwards. The helpers open each step after
 * checking its target class, type into fields, and answer the latest time picker. Other tests
 * check that the intro pictures survive recreation, and that a wrong OTP, missing timings or a
 * reversed time range keep the user on the same step. setUp sets the network country before any
 * screen is built.
 */
package com.velvavel.GetLivehealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.velvavel.R;
import com.velvavel.Screens;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import androidx.fragment.app.Fragment;

import app.signup.SignUpIntroFragment;
import app.util.AppUtils;
import labstub.LabServer;

/** Welcome, key details, OTP, other details with timings, doctor, plan, confirmation. */
@RunWith(RobolectricTestRunner.class)
public class CentreSignUpTest {

    LabServer server;

    @Before
    public void start() {
        // A new stub per test, so the signups table starts empty of earlier runs.
        server = Screens.server();
        Context app = RuntimeEnvironment.getApplication();
        // Code that reads the network country gets "in" in every test of this class.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("in");
    }


    /**
     * The target class is asserted first, so wrong navigation fails with both class names instead
     * of a later cast or null.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Takes whatever dialog opened last, so a time button must be clicked first, or the cast fails
     * with ClassCastException.
     */
    static void pickTime(int hour) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the given hour with minute 0, so 18 means six in the evening, and confirms it with
        // the positive button.
        picker.updateTime(hour, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void signsUpACentreFromWelcomeToConfirmation() throws Exception {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        welcome.findViewById(R.id.txtothr).performClick();
        SignUp_Key_Details key = open(SignUp_Key_Details.class, Screens.next(welcome));
        // The intro pager's timer is cancelled so it stops posting page changes while the test
        // runs.
        key.rotationTimer.cancel();
        type(key, R.id.editTextCentreName, "Lakeview Diagnostics");
        type(key, R.id.editTextCentreAddress, "12 Lake Road, Indiranagar");
        type(key, R.id.editTextAdminContact, "9876543210");
        // Proceeding asks for the city in a dialog, which must be filled and closed before the OTP
        // screen opens.
        Screens.tap(key.findViewById(R.id.btnProceed));
        Dialog city = ShadowDialog.getLatestDialog();
        ((EditText) city.findViewById(R.id.editTextdialogCity)).setText("Bengaluru");
        city.findViewById(R.id.btnDoneCity).performClick();

        Otp_Verification otp = open(Otp_Verification.class, Screens.next(key));
        assertEquals("9876543210", ((TextView) otp.findViewById(R.id.txtOtpContact)).getText().toString());
        // The OTP the stub issued for the admin contact entered on the previous step.
        otp.fillOtp(server.lastOtp);
        otp.findViewById(R.id.btnVerifyOtp).performClick();

        SignUp_Other_details other = open(SignUp_Other_details.class, Screens.next(otp));
        type(other, R.id.editTextAdminName, "Meera Iyer");
        type(other, R.id.editTextDoctorEmail, "meera@lakeview.example");
        other.findViewById(R.id.radioInternetConAvail).performClick();
        other.findViewById(R.id.radioInterfaceNo).performClick();
        // The clock is fixed so the estimated go-live date is worked out from a known day, and
        // onboarding option 1 is expected to land seven days later.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 1, 27, 10, 0).getMillis()); // within a week of 27 Jan
        ((Spinner) other.findViewById(R.id.spinnerOnboard)).setSelection(1);
        Screens.waitFor(() -> other.liveDate != null);
        // The system clock is restored as soon as liveDate is set, though a failing wait leaves it
        // fixed.
        DateTimeUtils.setCurrentMillisSystem();
        assertEquals("3rd Feb, 2026", other.estimateDateText.getText().toString());
        other.findViewById(R.id.btnStartTimeAM).performClick();
        pickTime(9);
        other.findViewById(R.id.btnEndTimePM).performClick();
        pickTime(18);
        // One opening range from 9 to 18 fills seven rows, one per day of the week.
        assertEquals(7, other.timingsLayout.getChildCount());
        Screens.tap(other.findViewById(R.id.layoutNext));

        SignUp_Doctor_Details doctor = open(SignUp_Doctor_Details.class, Screens.next(other));
        type(doctor, R.id.editTextDoctorName, "Arjun Rao");
        type(doctor, R.id.editTextContactDoc, "9876543211");
        type(doctor, R.id.editTextEmailDoc, "arjun@lakeview.example");
        type(doctor, R.id.editTextIMANumber, "KA-4521");
        Screens.tap(doctor.findViewById(R.id.layoutChoosePlan));
        // This discards the intent from the first tap, so the plan screen is opened from the
        // second one.
        Screens.next(doctor);
        Screens.tap(doctor.findViewById(R.id.layoutChoosePlan)); // back from the plan, on again

        SignUp_plan_activity plan = open(SignUp_plan_activity.class, Screens.next(doctor));
        // Plan names arrive after a load, so the test waits until the first one is filled.
        Screens.waitFor(() -> ((TextView) plan.findViewById(R.id.txtPlanName1)).length() > 0);
        Screens.tap(plan.findViewById(R.id.layoutGrowth));
        assertEquals(Color.WHITE, ((TextView) plan.findViewById(R.id.txtStandard)).getCurrentTextColor()); // the chosen tab's word, as a tap leaves it
        Screens.tap(plan.findViewById(R.id.layoutShowStandardPLus));
        // The third plan's button, saved as the string "3" in selectedPlan.
        Screens.tap(plan.findViewById(R.id.btnSelectPlan3));

        Sign_Up_Confirmation_Activity confirm = open(Sign_Up_Confirmation_Activity.class, Screens.next(plan));
        assertEquals("Lakeview Diagnostics", ((TextView) confirm.findViewById(R.id.centrenametxt)).getText().toString());
        ((Button) confirm.findViewById(R.id.btnConfirmCreation)).performClick();
        WelcomeActivity done = open(WelcomeActivity.class, Screens.next(confirm));

        // Finishing sign-up sets welcomeFlag to 1 in the app's preferences.
        assertEquals(1, done.getSharedPreferences(AppUtils.preferencesName, 0).getInt("welcomeFlag", 0));
        // demoId is the key of the row the stub saved for this sign-up.
        JSONObject centre = server.row("signups", "id", done.demoId).getJSONObject("centreData");
        assertEquals("Lakeview Diagnostics", centre.getJSONObject("labPrimaryDetails").getString("labName"));
        assertEquals("Meera Iyer", centre.getJSONObject("labPrimaryDetails").getString("labAdminName"));
        assertEquals(7, centre.getJSONObject("slotTimings").getJSONArray("timings").length());
        // The doctor's name is stored with a "Dr. " prefix, and one doctor is stored even though
        // the doctor step was left and resumed.
        assertEquals("Dr. Arjun Rao", centre.getJSONArray("labDoctors").getJSONObject(0).getString("docName"));
        assertEquals(1, centre.getJSONArray("labDoctors").length());
        assertEquals("3", centre.getString("selectedPlan"));
        done.findViewById(R.id.btnCheckStatus).performClick();
        // Approval comes back asynchronously, so the test polls isApproved before reading the
        // button text.
        Screens.waitFor(() -> done.isApproved == 1);
        assertEquals("PROCEED TO LOGIN", ((Button) done.findViewById(R.id.btnCheckStatus)).getText().toString());
    }

    @Test
    public void introImagesStayAfterRotation() {
        ActivityController<SignUp_Key_Details> key = Robolectric.buildActivity(SignUp_Key_Details.class).setup();
        key.get().rotationTimer.cancel();
        // recreate makes a new activity with its own timer, so that timer is cancelled too.
        key.recreate().get().rotationTimer.cancel();
        for (Fragment page : key.get().getSupportFragmentManager().getFragments()) {
            // Every fragment in the manager is cast to SignUpIntroFragment, so any other fragment
            // type fails here.
            assertNotNull(((SignUpIntroFragment) page).imgSignUp.getDrawable());
        }
    }

    @Test
    public void wrongOtpAndMissingTimingsHoldTheUserOnTheStep() throws Exception {
        Otp_Verification otp = Robolectric.setupActivity(Otp_Verification.class);
        otp.fillOtp("000000");
        otp.findViewById(R.id.btnVerifyOtp).performClick();
        EditText input = otp.findViewById(R.id.editTextOtp);
        // The error is set after the verification call returns, so the test waits for it.
        Screens.waitFor(() -> input.getError() != null);
        assertEquals("Invalid OTP", input.getError().toString());
        assertNull(shadowOf(otp).getNextStartedActivity());

        SignUp_Other_details other = Robolectric.setupActivity(SignUp_Other_details.class);
        type(other, R.id.editTextAdminName, "Meera Iyer");
        type(other, R.id.editTextDoctorEmail, "meera@lakeview.example");
        other.findViewById(R.id.radioInternetConAvail).performClick();
        other.findViewById(R.id.radioInterfaceNo).performClick();
        Screens.tap(other.findViewById(R.id.layoutNext));
        // Next with no timings added starts nothing.
        assertNull(shadowOf(other).getNextStartedActivity());
        other.findViewById(R.id.btnStartTimeAM).performClick();
        pickTime(18);
        other.findViewById(R.id.btnEndTimePM).performClick();
        pickTime(9);
        // A start of 18 and an end of 9 run backwards, so no timing rows are added.
        assertEquals(0, other.timingsLayout.getChildCount());

        other.differentTimingCheck.performClick(); // 12 to 14 after 9 to 12 on one day does not overlap
        Dialog timings = ShadowDialog.getLatestDialog();
        for (int[] slot : new int[][]{{9, 12}, {12, 14}}) {
            timings.findViewById(R.id.btnStartTimeAM).performClick();
            pickTime(slot[0]);
            timings.findViewById(R.id.btnEndTimePM).performClick();
            pickTime(slot[1]);
            timings.findViewById(R.id.btnAddhours).performClick();
        }
        // Each slot confirmed with btnAddhours becomes one child of timingGroup, giving two here.
        assertEquals(2, other.timingGroup.getChildCount());
    }
}
