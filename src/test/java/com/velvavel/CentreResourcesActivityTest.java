/*
 * Exercises the centre logo section of the resources screen against the stub lab server. Storage
 * and camera permissions are granted up front. A serially queued task shows when the screen's own
 * image load has finished. The camera path checks that the crop opens the taken picture and that
 * the camera started after a permission prompt still gets an output file. The gallery path feeds a
 * generated PNG through the crop result and waits until the server's labLogo changes, then checks
 * that the upload is stored and that the bill header stays as it was.
 */
package com.velvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import labstub.LabServer;

/** The centre logo is replaced: picked from the gallery, cropped, uploaded to the lab's images; a camera picture is what the crop opens. */
@RunWith(RobolectricTestRunner.class)
public class CentreResourcesActivityTest {

    @Test
    public void labAdminReplacesLogo() throws Exception {
        LabServer server = SignedIn.as("labadmin", "lab123");
        Screens.forgetFileProviderFolders();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        CentreResourcesActivity resources = Robolectric.setupActivity(CentreResourcesActivity.class);
        AtomicBoolean loaded = new AtomicBoolean();
        // AsyncTask.execute runs on the serial default executor, so this task runs only after the
        // image load queued before it, and the flag marks that load as done.
        AsyncTask.execute(() -> loaded.set(true)); // queued behind the screen's image load
        SignedIn.waitFor(loaded::get);
        assertEquals(View.GONE, resources.findViewById(R.id.progress).getVisibility()); // no spinner left after the load

        Screens.tap(resources.findViewById(R.id.layoutCentreLogo)); // opening the section shows its image
        // Opening the section animates it, so 300 ms of the main looper are played until the
        // upload area reaches full opacity.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1f, resources.findViewById(R.id.layoutUploadLogo).getAlpha(), 0f);
        resources.findViewById(R.id.imgShowLogo).performClick(); // a picture taken with the camera is what the crop opens
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.cameraLayout));
        ShadowActivity shadow = shadowOf(resources);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        // Writes a picture where the camera intent asked for it, which the crop started next must
        // open.
        Screens.takePicture(resources, camera);
        shadow.receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent photoCrop = shadow.getNextStartedActivityForResult().intent;
        Screens.assertCropsThePicture(resources, photoCrop);
        // the camera opened once its permission is granted at the prompt gets a file to write to as well
        resources.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(shadow.getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        resources.findViewById(R.id.imgShowLogo).performClick();
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.galleryLayout));
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 64 by 64 PNG in the cache acts as the gallery pick, giving the crop and upload a
            // real image file.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop returns the same file, which the screen then uploads as the new logo.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The logo field starts as "-", so a change from it shows the upload has finished and the
        // lab row was updated.
        SignedIn.waitFor(() -> !server.row("labs", "labId", 1).getJSONObject("labMeta").getString("labLogo").equals("-"));
        String logo = server.row("labs", "labId", 1).getJSONObject("labMeta").getString("labLogo");
        assertTrue(logo, server.files.containsKey(logo));
        // Only the logo changes; the bill header keeps its "-" value.
        assertEquals("-", server.row("labs", "labId", 1).getJSONObject("labMeta").getString("billHeader"));
    }
}
