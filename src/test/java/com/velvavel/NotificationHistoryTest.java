package com.velvavel;

import static org.junit.Assert.assertEquals;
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
        Screens.server();
        Screens.signedIn("drmehta", "doc123");
        NotificationHistory history = Robolectric.setupActivity(NotificationHistory.class);
        RecyclerView list = history.findViewById(R.id.recyclerNotificationList);
        Screens.waitFor(() -> list.getAdapter() != null);
        NotificationAdapter adapter = (NotificationAdapter) list.getAdapter();
        assertEquals(2, adapter.getItemCount());
        assertEquals("Lipid Profile of Priya Nair has critical values", adapter.notifications.get(0).path);

        history.onOptionsItemSelected(new RoboMenuItem(R.id.Refresh));
        Screens.waitFor(() -> list.getAdapter() != adapter);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
