package com.velvavel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.ResultReceiver;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.Callable;

import app.database.DatabaseHelper;
import app.printer.bluetooth.BluetoothHelper;
import app.util.AppUtils2;
import com.velvavel.Services.BluetoothConnService;

import labstub.LabServer;

/** Signs in a lab user on the login screen and runs the post-login sync, against the stand-in lab server. */
public final class SignedIn {

    public static LabServer as(String user, String password) throws Exception {
        LabServer server = LabServer.start();
        server.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etuname)).setText(user);
        ((EditText) login.findViewById(R.id.etpass)).setText(password);
        login.findViewById(R.id.buttonLoginOnSplashEndScreen).performClick();
        next(Robolectric.buildActivity(SyncDataActivity.class, next(login)).setup().get());
        // the sync's last list for a lab user is the organisations
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        waitFor(() -> db.getOrgNames(1).length > 0);
        return server;
    }

    /** The activity the given one starts next, waiting for its network tasks. */
    public static Intent next(Activity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds (network tasks run on real threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The printer service connects to the paired printer saved in the preferences. */
    public static void printerConnected() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:11:22:33:44:55")));
        RuntimeEnvironment.getApplication().getSharedPreferences(AppUtils2.preferencesName, 0).edit()
                .putString("MacAdd", "00:11:22:33:44:55").putInt("printerTypeSelection", 1).commit();
        Intent start = new Intent().putExtra("handler", new ResultReceiver(null));
        Robolectric.buildService(BluetoothConnService.class, start).create().startCommand(0, 1);
        SignedIn.waitFor(() -> AppUtils2.startupDone);
        BluetoothHelper.printed.reset();
    }
}
