/*
 * Drives the doctor's profile screens under Robolectric against an in-process LabServer, with the
 * server and a signed-in user set up before any screen is built. The first test opens
 * UpdateProfile from the intent Settings starts and enters edit mode. It then writes an image
 * file, feeds request code 2 back as a result, and checks that the edited city and the uploaded
 * path reach the server's users row. The second test picks the camera from the picture dialog and
 * follows the capture intent through result code 1 to the crop intent.
 */
package com.velvavel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import labstub.LabServer;

/** The doctor edits the profile and uploads a cropped picture. */
@RunWith(RobolectricTestRunner.class)
public class UpdateProfileTest {

    /**
     * Covers the whole edit path: shown values, the picture upload, then saving the changed city
     * together with the uploaded path.
     */
    @Test
    public void savesTheEditedProfileWithTheUploadedPicture() throws Exception {
        LabServer server = Screens.server();
        Screens.signedIn("drmehta", "doc123");
        Settings settings = Robolectric.setupActivity(Settings.class);
        settings.findViewById(R.id.UpdateProfile).performClick();
        // UpdateProfile is built from the intent the Settings click started, so it gets whatever
        // extras that click put on it.
        UpdateProfile profile = Robolectric.buildActivity(UpdateProfile.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The name and city shown before any edit come from the signed-in doctor's data.
        assertEquals("Dr. Kavya Mehta", ((TextView) profile.findViewById(R.id.txtnamedoc)).getText().toString());
        assertEquals("Bengaluru", ((EditText) profile.findViewById(R.id.editTextarea)).getText().toString());

        // The done button appears only in edit mode, so waiting for it makes sure the screen is
        // editing before a result is delivered.
        profile.findViewById(R.id.fabUpdateprofile).performClick();
        Screens.waitFor(() -> profile.findViewById(R.id.fabUpdatedone).isShown());
        assertEquals(1f, profile.findViewById(R.id.layoutname).getAlpha(), 0f); // the name field shows where one types
        // The result for request code 2 reads this file, so it must exist first; a 4x4 PNG is
        // enough to upload.
        try (FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/temporary_holder220.jpg")) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        profile.onActivityResult(2, Activity.RESULT_OK, new Intent());
        // uploadedFilePath stays "-" until the upload replies, so a changed value means the first
        // upload finished.
        Screens.waitFor(() -> !"-".equals(profile.uploadedFilePath));
        assertEquals("Profile pic updated successfully", ShadowToast.getTextOfLatestToast());
        profile.onActivityResult(2, Activity.RESULT_OK, null); // a crop may return no intent; its file is read all the same
        // The save below must not start before this second upload has finished, so the test waits
        // until the done button is enabled again.
        Screens.waitFor(() -> profile.fabUpdateDone.isEnabled());

        ((EditText) profile.findViewById(R.id.editTextarea)).setText("Mysuru");
        profile.findViewById(R.id.fabUpdatedone).performClick();
        // The save runs asynchronously, and optString lets the poll read the row before docCity is
        // present.
        Screens.waitFor(() -> "Mysuru".equals(server.row("users", "username", "drmehta").optString("docCity")));
        assertEquals("Mysuru", server.row("users", "username", "drmehta").getString("docCity"));
        // The saved profilePic must equal the path the upload returned, which ties the upload to
        // the saved profile.
        assertEquals(profile.uploadedFilePath, server.row("users", "username", "drmehta").getString("profilePic"));
    }

    /** A picture taken with the camera is what the crop screen opens. */
    @Test
    public void cropsThePictureTakenWithTheCamera() throws Exception {
        // The server is not kept, since this test checks only the intents the screen starts.
        Screens.server();
        Screens.signedIn("drmehta", "doc123");
        UpdateProfile profile = Robolectric.setupActivity(UpdateProfile.class);
        // Camera permission is granted before the camera choice, so that choice can start the
        // capture intent.
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Screens.forgetFileProviderFolders();
        profile.findViewById(R.id.fabUpdateprofile).performClick();
        Screens.waitFor(() -> profile.findViewById(R.id.fabUpdatedone).isShown());
        // Tapping the picture in edit mode opens the dialog whose cameraLayout is clicked next.
        profile.findViewById(R.id.imgProfilePic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cameraLayout).performClick();

        Intent camera = shadowOf(profile).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture intent is answered with a picture, and result code 1 then reports the
        // capture to the screen, which must start the crop intent next.
        Screens.takePicture(profile, camera);
        profile.onActivityResult(1, Activity.RESULT_OK, new Intent());

        Intent crop = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Screens.assertCropsThePicture(profile, crop);
    }
}
