package app.fcmregistration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.tasks.Tasks;
import com.velvavel.R;
import com.velvavel.Screens;
import com.velvavel.dashboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import labstub.LabServer;

/** The push token is registered with the lab server after login and again (the stored
 * token reset and fetched anew) when a centre is signed in from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    /** The registrations the server holds once the app's 15-second delay has passed. */
    static String registeredAfterDelay(LabServer server, String expected) throws Exception {
        Screens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            return server.table("pushTokens").toString().contains(expected);
        });
        return server.table("pushTokens").toString();
    }

    @Test
    public void tokenRegisteredAfterLoginAndForANewCentre() throws Exception {
        LabServer server = Screens.server();
        Screens.signedIn("drmehta", "doc123");
        assertEquals("[{\"token\":\"drmehta-1\",\"gcmId\":\"\"}]", registeredAfterDelay(server, "drmehta-1"));

        // Firebase hands the device's token to the registration's listener.
        Context app = RuntimeEnvironment.getApplication();
        RegisterInBackgroundTask task = new RegisterInBackgroundTask(new PushRegistration(app));
        new RegistrationTokenListener(task).onComplete(Tasks.forResult("fcm-device-1"));
        task.onPostExecute("");
        assertEquals("[{\"token\":\"drmehta-1\",\"gcmId\":\"fcm-device-1\"}]", registeredAfterDelay(server, "fcm-device-1"));
        Screens.waitFor(() -> app.getSharedPreferences("LoginActivity", 0).getInt("sentToServerFlag", 0) == 1);
        assertEquals("fcm-device-1", new PushRegistration(app).getRegistrationId(app));

        // Signing in to the doctor's second centre from the drawer resets the stored token and registers that centre's token.
        dashboard home = Robolectric.buildActivity(dashboard.class).setup().get();
        ViewGroup centres = home.findViewById(R.id.switchLayout);
        for (int i = 0; i < centres.getChildCount(); i++) {
            TextView id = centres.getChildAt(i).findViewById(R.id.textViewCenterId);
            if (id.getText().toString().equals("2")) centres.getChildAt(i).findViewById(R.id.centerNameLayout).performClick();
        }
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.etusername)).setText("drmehta.wf");
        ((EditText) login.findViewById(R.id.etpassword)).setText("doc123");
        login.findViewById(R.id.buttonLogin).performClick();
        Screens.waitFor(() -> app.getSharedPreferences("LoginActivity", 0).getString("regId", "-").isEmpty());
        String again = "{\"token\":\"drmehta.wf-2\",\"gcmId\":\"\"}";
        assertTrue(registeredAfterDelay(server, again).contains(again));

        // A token that comes after the delayed save is saved and sent then.
        new RegistrationTokenListener(task).onComplete(Tasks.forResult("fcm-device-2"));
        assertTrue(registeredAfterDelay(server, "fcm-device-2").contains("{\"token\":\"drmehta.wf-2\",\"gcmId\":\"fcm-device-2\"}"));
    }
}
