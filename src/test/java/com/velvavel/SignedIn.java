package com.velvavel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.ResultReceiver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.Callable;

import app.printer.bluetooth.BluetoothHelper;
import app.util.AppUtils;
import com.velvavel.Services.BluetoothConnService;

import labstub.LabServer;

/** Signs in a lab user on the login screen and runs the post-login sync, against the stand-in lab server. */
public final class SignedIn {

    public static LabServer as(String user, String password) throws Exception {
        LabServer server = Screens.server();
        Screens.signedIn(user, password);
        return server;
    }

    /** The activity the given one starts next, waiting for its network tasks. */
    public static Intent next(Activity activity) throws Exception {
        return Screens.next(activity);
    }

    /** Runs the main looper until the condition holds (network tasks run on real threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        Screens.waitFor(condition);
    }

    /** The printer service connects to the paired printer saved in the preferences. */
    public static void printerConnected() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:11:22:33:44:55")));
        RuntimeEnvironment.getApplication().getSharedPreferences(AppUtils.preferencesName, 0).edit()
                .putString("MacAdd", "00:11:22:33:44:55").putInt("printerTypeSelection", 1).commit();
        Intent start = new Intent().putExtra("handler", new ResultReceiver(null));
        Robolectric.buildService(BluetoothConnService.class, start).create().startCommand(0, 1);
        SignedIn.waitFor(() -> AppUtils.startupDone);
        BluetoothHelper.printed.reset();
    }
}
