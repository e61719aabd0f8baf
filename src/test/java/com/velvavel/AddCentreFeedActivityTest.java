package com.velvavel;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.DrawerOptionActivities.CentreFeedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import labstub.LabServer;

/** J33: a lab admin of two centres posts one promotion to both centre feeds; a title is required. */
@RunWith(RobolectricTestRunner.class)
public class AddCentreFeedActivityTest {

    @Test
    public void labAdminPostsPromotionToBothCentres() throws Exception {
        LabServer server = SignedIn.as("labadmin", "lab123");
        AddCentreFeedActivity feed = Robolectric.setupActivity(AddCentreFeedActivity.class);
        EditText title = feed.findViewById(R.id.editTextUpdateTitle);
        ((EditText) feed.findViewById(R.id.editTextUpdateDescription)).setText("Free sugar tests this Sunday");
        feed.findViewById(R.id.btnPreviewUpdate).performClick();
        assertEquals("Please enter title", title.getError().toString());
        title.setText("Sunday camp");

        feed.findViewById(R.id.imgPromotion).performClick();
        feed.findViewById(R.id.btnPreviewUpdate).performClick();
        Dialog centres = ShadowDialog.getLatestDialog();
        RecyclerView names = centres.findViewById(R.id.recyclerMulticenterNameList);
        names.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        names.layout(0, 0, 480, 800);
        assertEquals(2, names.getChildCount());
        names.getChildAt(0).findViewById(R.id.checkBox).performClick();
        names.getChildAt(1).findViewById(R.id.checkBox).performClick();
        centres.findViewById(R.id.tvClose).performClick();
        assertEquals(CentreFeedActivity.class.getName(), SignedIn.next(feed).getComponent().getClassName());
        SignedIn.waitFor(() -> server.rows("feeds", f -> f.optString("title").equals("Sunday camp")).size() == 2);
        assertEquals(2, server.rows("feeds", f -> f.optString("title").equals("Sunday camp") && f.optString("category").equals("3")).size());
    }
}
