/*
 * Signs in and registers a camera activity for ACTION_IMAGE_CAPTURE, then checks that the picker's
 * chooser targets that package. A camera result holding a 40×30 bitmap in its "data" extra is then
 * passed through getImageFromResult. The bitmap is shown in the preview dialog and upload is
 * tapped, and the test waits until the upload listener receives the server's stored path.
 */
package app.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import com.velvavel.R;
import com.velvavel.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import labstub.LabServer;

/** A camera picture is taken from the picker's result, previewed and uploaded; its stored path comes back. */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewDialogTest {

    @Test
    public void cameraPictureIsPreviewedAndUploaded() throws Exception {
        LabServer server = Screens.server();
        Screens.signedIn("labadmin", "lab123");
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The device's camera app (the host's) is offered by the picker.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Without this entry the package manager resolves no activity for the capture intent, so
        // the chooser would have no camera to point at.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Intent chooser = ImagePickerUtils.createImagePickerIntent(activity);
        // The chooser wraps the real capture intent in EXTRA_INTENT, and that inner intent carries
        // the camera package.
        assertEquals("com.example.camera", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());

        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Intent result = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra("data", photo);
        Bitmap picked = ImagePickerUtils.getImageFromResult(activity, Activity.RESULT_OK, result);
        assertNotNull(picked);
        // With no "data" extra the result holds no bitmap, and the helper returns null rather than
        // failing.
        assertNull(ImagePickerUtils.getImageFromResult(activity, Activity.RESULT_OK, new Intent(MediaStore.ACTION_IMAGE_CAPTURE))); // a camera app that returns no thumbnail

        ImagePreviewDialog preview = new ImagePreviewDialog(activity, R.style.ScannerDialog);
        final List<String> uploaded = new ArrayList<>();
        // The listener receives the path string returned for the upload. The test waits below
        // because the upload completes later.
        preview.uploadListener = uploaded::add;
        preview.setPreviewBitmap(picked);
        preview.show();
        preview.findViewById(R.id.upload_image_preview).performClick();
        Screens.waitFor(() -> !uploaded.isEmpty());
        assertEquals("[uploads/1.png]", uploaded.toString());
    }
}
