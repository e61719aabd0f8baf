/*
 * Robolectric tests of the tablet centre feed against the LabServer stub that TabletSession.start
 * returns. The first test waits for the first update to open in the right pane. It then fills the
 * new-update form, marks it as a warning, ticks both centres in the dialog, and checks that two
 * rows reach the server's feeds table and that the title shows in the list. The second test
 * long-presses the first card, checks the options dialog and deletes the post. It expects the list
 * to shrink at once and the server to hold that title as disabled. feed waits until the list has
 * laid out at least one row.
 */
package app.billing;

import static app.billing.TabletSession.texts;
import static app.billing.TabletSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.New_Tablet_Support.Centre_Feeds_Container;
import com.velvavel.R;
import com.velvavel.Screens;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import labstub.LabServer;

// Tablet centre feed: the list opens its first update, and a new warning update is posted and listed.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w1024dp-h600dp-land")
public class CentreFeedTabletTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void readsTheFeedAndPostsAnUpdate() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The stub's tables are read directly to check what the app sent.
        LabServer server = TabletSession.start(ctx);
        Centre_Feeds_Container host = Robolectric.buildActivity(Centre_Feeds_Container.class).setup().get();
        // Only waits for the list to load; the returned view is not needed here.
        feed(host);
        waitFor(() -> texts(host.findViewById(R.id.rightFragmentContainer)).contains("Sunday timings"));
        // with updates listed, the no-updates words and picture stay hidden
        assertFalse(host.findViewById(R.id.txtNoUpdates).isShown());
        // the toolbar's title shows beside the read pane's heading
        Screens.tap(TabletSession.toolbarTitle(host, "Centre Feed"));

        host.findViewById(R.id.fabNewUpdate).performClick();
        // The form's fields appear later inside the host, so the lookup is polled.
        waitFor(() -> host.findViewById(R.id.editTextUpdateTitle) != null);
        ((EditText) host.findViewById(R.id.editTextUpdateTitle)).setText("Closed on Sunday");
        ((EditText) host.findViewById(R.id.editTextUpdateDescription)).setText("The lab is closed this Sunday");
        // Chooses the warning category, which the server later stores as "4".
        host.findViewById(R.id.layoutWarning).performClick();
        // The row count before posting, so the new rows can be found by index afterwards.
        int feeds = server.table("feeds").length();
        host.findViewById(R.id.btnPreviewUpdate).performClick();
        // labadmin works at two centres: the update goes to the centres ticked in the list.
        Dialog centres = ShadowDialog.getLatestDialog();
        RecyclerView names = centres.findViewById(R.id.recyclerMulticenterNameList);
        // Waits for both rows to be laid out before tapping their checkboxes by child index.
        waitFor(() -> names.getChildCount() == 2);
        Screens.tap(names.getChildAt(0).findViewById(R.id.checkBox));
        Screens.tap(names.getChildAt(1).findViewById(R.id.checkBox));
        // Closing the dialog sends the update once per ticked centre, so the table grows by 2.
        Screens.tap(centres.findViewById(R.id.tvClose));
        waitFor(() -> server.table("feeds").length() == feeds + 2);
        // The row at the old count is the first of the two new ones.
        JSONObject posted = server.table("feeds").getJSONObject(feeds);
        assertEquals("Closed on Sunday", posted.getString("title"));
        // The category is stored and compared as a string.
        assertEquals("4", posted.getString("category"));

        // the post shows at once in the left list
        waitFor(() -> texts(host.findViewById(R.id.leftFragmentContainer)).contains("Closed on Sunday"));
    }

    @Test
    public void longPressOffersSharingAndDeletesThePost() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        LabServer server = TabletSession.start(ctx);
        Centre_Feeds_Container host = Robolectric.buildActivity(Centre_Feeds_Container.class).setup().get();
        RecyclerView feed = feed(host);
        int shown = feed.getAdapter().getItemCount();
        // The title is read before deleting so the server's row can be matched afterwards.
        String title = ((android.widget.TextView) feed.getChildAt(0).findViewById(R.id.txtUpdatecentreTitl)).getText().toString();
        feed.getChildAt(0).findViewById(R.id.card_view_centre).performLongClick();
        Dialog options = ShadowDialog.getLatestDialog();
        assertEquals("Share by SMS", ((android.widget.TextView) options.findViewById(R.id.txtShareSms)).getText().toString());
        Screens.tap(options.findViewById(R.id.txtDeletePost));
        // Checked with no wait: the card leaves the adapter at once, before the server's change is
        // observed.
        assertEquals(shown - 1, feed.getAdapter().getItemCount());
        // Deleting keeps the server row and sets isDisable to 1; exactly one row with that title
        // must be marked.
        waitFor(() -> server.rows("feeds", f -> f.optString("title").equals(title) && f.optInt("isDisable") == 1).size() == 1);
    }

    /** The feed list of the screen, once loaded and laid out in its pane. */
    static RecyclerView feed(Centre_Feeds_Container host) throws Exception {
        RecyclerView feed = host.findViewById(R.id.recyclerCentreUpdateList);
        // Child count counts laid-out rows, so this waits for layout as well as for the data.
        waitFor(() -> feed.getChildCount() > 0);
        return feed;
    }
}
