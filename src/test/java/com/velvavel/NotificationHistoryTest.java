package com.velvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import app.adapter.NotificationAdapter;

/** The doctor's notification history, newest first, reloaded by Refresh; a tapped notification opens its report. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHistoryTest {

    @Test
    public void showsTheLabsNotificationsAndRefreshes() throws Exception {
        labstub.LabServer server = Screens.server();
        // 14 notifications: a page of 10, then one of 4
        for (int i = 0; i < 12; i++)
            server.table("notifications").put(new JSONObject(server.row("notifications", "id", 122).toString()).put("message", "Note " + i));
        JSONObject late = server.table("notifications").getJSONObject(server.table("notifications").length() - 2); // third of the second page
        Object message = late.remove("message");
        Screens.signedIn("drmehta", "doc123");
        NotificationHistory history = Robolectric.setupActivity(NotificationHistory.class);
        RecyclerView list = history.findViewById(R.id.recyclerNotificationList);
        Screens.waitFor(() -> list.getAdapter() != null);
        NotificationAdapter adapter = (NotificationAdapter) list.getAdapter();
        // two scrolls before the second page arrives fetch it once; scrolling to the end then ends paging
        list.scrollBy(0, 50);
        list.scrollBy(0, 50);
        // a page that fails to parse adds none of its rows, and the next scroll fetches it again
        Screens.waitFor(() -> "Error while fetching data. Please contact Labcore Support".equals(ShadowToast.getTextOfLatestToast()));
        late.put("message", message);
        list.scrollBy(0, 50);
        int count = server.rows("notifications", n -> n.optInt("labId") == 1).size();
        Screens.waitFor(() -> list.getAdapter().getItemCount() >= count);
        list.scrollBy(0, 5000);
        Screens.waitFor(() -> history.endReached == 1);
        assertEquals(count, list.getAdapter().getItemCount());
        assertTrue(adapter.notifications.stream().anyMatch(n -> n.path.equals("Lipid Profile of Priya Nair has critical values")));

        // Refresh starts again from the first page and pages in the rest again, each once
        history.onOptionsItemSelected(new RoboMenuItem(R.id.Refresh));
        Screens.waitFor(() -> list.getAdapter().getItemCount() >= count);
        assertEquals(count, list.getAdapter().getItemCount());

        // tapping a notification opens its report
        Screens.waitFor(() -> list.getChildCount() > 0);
        Screens.tap(list.getChildAt(0).findViewById(R.id.linearLayout_NotificationCard));
        assertEquals(SlidingReportView.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
    }
}
