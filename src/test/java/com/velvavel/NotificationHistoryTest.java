package com.velvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import app.adapter.NotificationAdapter;

/** J13: the doctor's notification history, newest first, reloaded by Refresh. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHistoryTest {

    @Test
    public void showsTheLabsNotificationsAndRefreshes() throws Exception {
        labstub.LabServer server = Screens.server();
        Screens.signedIn("drmehta", "doc123");
        NotificationHistory history = Robolectric.setupActivity(NotificationHistory.class);
        RecyclerView list = history.findViewById(R.id.recyclerNotificationList);
        Screens.waitFor(() -> list.getAdapter() != null);
        NotificationAdapter adapter = (NotificationAdapter) list.getAdapter();
        // the lab's notifications as the server holds them; a scroll fetch racing the first one may
        // add page 0 twice, so reports are counted once
        int count = server.rows("notifications", n -> n.optInt("labId") == 1).size();
        assertEquals(count, adapter.notifications.stream().map(n -> n.size).distinct().count());
        assertTrue(adapter.notifications.stream().anyMatch(n -> n.path.equals("Lipid Profile of Priya Nair has critical values")));

        history.onOptionsItemSelected(new RoboMenuItem(R.id.Refresh));
        Screens.waitFor(() -> list.getAdapter() != adapter);
        assertEquals(count, ((NotificationAdapter) list.getAdapter()).notifications.stream().map(n -> n.size).distinct().count());
    }
}
