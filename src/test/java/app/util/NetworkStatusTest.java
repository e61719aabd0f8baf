/*
 * Fakes the loss of both Wi-Fi and mobile through the shadow ConnectivityManager and broadcasts
 * CONNECTIVITY_ACTION to the dashboard's receiver. It checks the toast and that a drawer entry
 * then refuses to start its screen. The NetworkInfo objects read before the change are put back
 * afterwards, and a second broadcast must set the receiver's connected flag again.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.velvavel.R;
import com.velvavel.Screens;
import com.velvavel.dashboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The home screen's network receiver tells of a lost connection; drawer entries refuse offline. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStatusTest {

    @Test
    public void lostConnectionIsToldAndDrawerEntriesWaitForIt() throws Exception {
        Screens.server();
        Screens.signedIn("labadmin", "lab123");
        dashboard home = Robolectric.buildActivity(dashboard.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // A single disconnected, unavailable NetworkInfo is set for both types, so no connected
        // network is left.
        NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, off);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, off);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // sendBroadcast queues delivery on the main looper, so idle() must run before the toast
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("You are not connected to Internet", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.titleSettings).performClick();
        // Settings shows the offline toast instead of opening, and assertNull confirms that no
        // activity started.
        assertEquals("You are offline", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // connected is read straight from the dashboard's receiver field after the restored
        // broadcast is delivered.
        assertTrue(home.networkReceiver.connected);
    }
}
