/*
 * Signs in a lab admin against the server, waits for the centre feed to bind its rows, taps the
 * first card and checks that the started intent targets ReadCentreUpdates. The reading screen is
 * then built from that intent and checked for the update's title, its organisation and a hidden
 * image.
 */
package com.velvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.DrawerOptionActivities.CentreFeedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Phone: tapping an update in the centre feed opens it on its own screen.
@RunWith(RobolectricTestRunner.class)
public class ReadCentreUpdatesTest {

    @Test
    public void tappedUpdateOpensOnItsOwnScreen() throws Exception {
        Screens.server();
        Screens.signedIn("labadmin", "lab123");
        CentreFeedActivity feed = Robolectric.setupActivity(CentreFeedActivity.class);
        RecyclerView list = feed.findViewById(R.id.recyclerCentreUpdateList);
        // Cards appear after the feed loads from the server, so the tap waits for the first one.
        Screens.waitFor(() -> list.getChildCount() > 0);
        Screens.tap(list.getChildAt(0).findViewById(R.id.card_view_centre));
        Intent read = shadowOf(feed).getNextStartedActivity();
        assertEquals(ReadCentreUpdates.class.getName(), read.getComponent().getClassName());

        // The screen is built from the captured intent rather than launched by the feed, so what
        // it shows is what the tap passed along.
        ReadCentreUpdates page = Robolectric.buildActivity(ReadCentreUpdates.class, read).setup().get();
        assertEquals("Sunday timings", ((TextView) page.findViewById(R.id.txtShowTitle)).getText().toString());
        assertEquals("Sunrise Diagnostics", ((TextView) page.findViewById(R.id.txtShoworg)).getText().toString());
        // the update has no picture, so no image (not even the placeholder) shows with it
        assertFalse(page.findViewById(R.id.imgShowImage).isShown());
    }
}
