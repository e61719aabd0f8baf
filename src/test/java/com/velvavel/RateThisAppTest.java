/*
 * Checks two prompts the home screen can raise. launch() builds a new dashboard on each call,
 * keeps it in home, and returns the rate dialog only if one is showing; press() clicks a dialog
 * button and drains the main looper. The rate test counts launches: no prompt on the first two,
 * one on the third, "later" silencing two more launches, and rating opening the store page and
 * ending the prompts. The update test swaps in a FakeAppUpdateManager and drives a flexible update
 * to a finished download.
 */
package com.velvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.main.UpdateSuccessListener;

/** The rate-this-app prompt from the third launch on (later, rate), and the in-app update check. */
@RunWith(RobolectricTestRunner.class)
public class RateThisAppTest {

    static dashboard home;

    /** Opens the home screen and returns the rate prompt it shows, if any. */
    static AlertDialog launch() {
        home = Robolectric.buildActivity(dashboard.class).setup().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // getLatestDialog may still return a dialog from an earlier launch, so a dismissed or
        // non-alert dialog counts as no prompt.
        return prompt instanceof AlertDialog && prompt.isShowing() ? (AlertDialog) prompt : null;
    }

    static void press(AlertDialog prompt, int button) {
        prompt.getButton(button).performClick();
        // Idling completes the click's effects before the next launch is counted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promptsFromTheThirdLaunchUntilRated() throws Exception {
        Screens.server();
        Screens.signedIn("labadmin", "lab123");
        assertNull(launch());
        assertNull(launch());
        AlertDialog prompt = launch();
        assertEquals("If you enjoy using this app, please take a moment to rate it.",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        press(prompt, DialogInterface.BUTTON_NEUTRAL);
        assertNull(launch());
        assertNull(launch());
        press(launch(), DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.velvavel&hl=en", store.getDataString());
        assertNull(launch());
    }

    @Test
    public void flexibleUpdateIsStartedAndItsDownloadReported() throws Exception {
        Screens.server();
        Screens.signedIn("labadmin", "lab123");
        launch();
        FakeAppUpdateManager store = new FakeAppUpdateManager(home);
        store.setUpdateAvailable(2, AppUpdateType.FLEXIBLE);
        // The fake is assigned before onSuccess so the listener starts the update flow on it, and
        // its confirmation dialog and download states can be driven by hand.
        home.appUpdateManager = store;
        new UpdateSuccessListener(home).onSuccess(store.getAppUpdateInfo().getResult());
        assertTrue(store.isConfirmationDialogVisible());
        store.userAcceptsUpdate();
        store.downloadStarts();
        store.downloadCompletes();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Download successfully", ShadowToast.getTextOfLatestToast());
    }
}
