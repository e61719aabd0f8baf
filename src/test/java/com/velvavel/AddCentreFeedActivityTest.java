/*
 * Drives AddCentreFeedActivity as a lab admin of two centres. The steps are: the required title, a
 * camera capture handed on to a crop intent, then a centre-picker dialog whose ticks decide how
 * many posts reach the server. Posting starts CentreFeedActivity, which is built from that same
 * intent to check that the new post renders with a relative time. The second test rebinds a row's
 * holder to the other position, to check that the tick follows the position and not the reused
 * view.
 */
package com.velvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.DrawerOptionActivities.CentreFeedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.report.ui.P5Screens;

import labstub.LabServer;

/** A lab admin of two centres posts one promotion to both centre feeds, each under its centre and dated now; a title is required; a camera picture is what the crop opens. */
@RunWith(RobolectricTestRunner.class)
public class AddCentreFeedActivityTest {

    @Test
    @Config(qualifiers = "w411dp-h731dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void labAdminPostsPromotionToBothCentres() throws Exception {
        // SignedIn.as signs in and returns the server, so the feeds table can be queried later.
        LabServer server = SignedIn.as("labadmin", "lab123");
        Screens.forgetFileProviderFolders();
        AddCentreFeedActivity feed = Robolectric.setupActivity(AddCentreFeedActivity.class);
        EditText title = feed.findViewById(R.id.editTextUpdateTitle);
        assertFalse(feed.findViewById(R.id.progressUploadImage).isShown()); // no spinner until an upload or the post runs
        ((EditText) feed.findViewById(R.id.editTextUpdateDescription)).setText("Free sugar tests this Sunday");
        feed.findViewById(R.id.btnPreviewUpdate).performClick();
        // Preview with an empty title sets an error on the title field, and the test then fills
        // the title in.
        assertEquals("Please enter title", title.getError().toString());
        title.setText("Sunday camp");

        // a picture taken with the camera is what the crop screen opens
        shadowOf(feed.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        feed.findViewById(R.id.btnUploadImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cameraLayout).performClick();
        Intent camera = shadowOf(feed).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Screens.takePicture(feed, camera);
        // Passing code 1 with RESULT_OK after Screens.takePicture leads to the crop intent, as the
        // next assertion checks; the result intent itself carries nothing.
        feed.onActivityResult(1, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(feed).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Screens.assertCropsThePicture(feed, crop);

        feed.findViewById(R.id.imgPromotion).performClick();
        feed.findViewById(R.id.btnPreviewUpdate).performClick();
        Dialog centres = ShadowDialog.getLatestDialog();
        RecyclerView names = centres.findViewById(R.id.recyclerMulticenterNameList);
        // Centre names load over the network, so the dialog's list is polled until both rows
        // exist.
        SignedIn.waitFor(() -> names.getChildCount() == 2);
        assertEquals(2, names.getChildCount());
        // Three taps leave the first box ticked, and the size check below shows the centre is
        // still collected only once.
        Screens.tap(names.getChildAt(0).findViewById(R.id.checkBox));
        Screens.tap(names.getChildAt(0).findViewById(R.id.checkBox)); // ticked off and on again
        Screens.tap(names.getChildAt(0).findViewById(R.id.checkBox));
        Screens.tap(names.getChildAt(1).findViewById(R.id.checkBox));
        Screens.tap(centres.findViewById(R.id.tvClose));
        assertEquals(2, feed.names.size()); // one post a centre
        Intent list = SignedIn.next(feed);
        assertEquals(CentreFeedActivity.class.getName(), list.getComponent().getClassName());
        // Both posts are polled for by title, and exactly one of them must be for labId 2 with
        // category "3".
        SignedIn.waitFor(() -> server.rows("feeds", f -> f.optString("title").equals("Sunday camp")).size() == 2);
        assertEquals(1, server.rows("feeds", f -> f.optString("title").equals("Sunday camp") && f.optString("category").equals("3") && f.optInt("labId") == 2).size());

        RecyclerView posts = Robolectric.buildActivity(CentreFeedActivity.class, list).setup().get().findViewById(R.id.recyclerCentreUpdateList);
        SignedIn.waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 2);
        // measure(0, 0) passes UNSPECIFIED specs, and the explicit layout gives the list bounds so
        // that it creates its child rows.
        posts.measure(0, 0);
        posts.layout(0, 0, 1000, 2000);
        String row = P5Screens.texts(posts.getChildAt(0));
        // "moments ago" shows the post is stamped with the current time.
        assertTrue(row, row.contains("Sunday camp") && row.contains("moments ago"));
    }

    /** A centre's row reused for the other centre, as the list scrolls, shows that centre unticked. */
    @Test
    public void reusedRowShowsItsOwnCentreTick() throws Exception {
        SignedIn.as("labadmin", "lab123");
        AddCentreFeedActivity feed = Robolectric.setupActivity(AddCentreFeedActivity.class);
        ((EditText) feed.findViewById(R.id.editTextUpdateTitle)).setText("Sunday camp");
        ((EditText) feed.findViewById(R.id.editTextUpdateDescription)).setText("Free sugar tests this Sunday");
        feed.findViewById(R.id.imgPromotion).performClick();
        feed.findViewById(R.id.btnPreviewUpdate).performClick();
        RecyclerView names = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerMulticenterNameList);
        SignedIn.waitFor(() -> names.getChildCount() == 2);
        Screens.tap(names.getChildAt(0).findViewById(R.id.checkBox));
        // bindViewHolder reuses the first row's holder for position 1, as scrolling would, and the
        // tick made on position 0 must not carry over.
        RecyclerView.ViewHolder row = names.getChildViewHolder(names.getChildAt(0));
        names.getAdapter().bindViewHolder(row, 1);
        assertFalse(((CheckBox) row.itemView.findViewById(R.id.checkBox)).isChecked());
    }
}
