/*
 * Drives BluetoothConnService through Robolectric's service controller against a shadowed
 * Bluetooth adapter. It checks what a connection leaves behind: notification 999, the
 * AppUtils.startupDone flag, and the value reported through the ResultReceiver passed as the
 * "handler" extra. The single test runs two phases in order and shares the adapter and
 * notification manager between them. First comes a bonded printer whose address matches the saved
 * "MacAdd" preference, then, after destroy, an adapter with no bonded devices.
 */
package com.velvavel.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

import app.util.AppUtils;

/** The printer service connects to the saved printer, shows it as connected, drops the link when stopped and stops itself when the printer is not paired. */
@RunWith(RobolectricTestRunner.class)
public class PrinterServiceTest {

    @Test
    public void connectsToTheSavedPairedPrinterAndDisconnectsOnStop() {
        Context app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is enabled and the device bonded before the service is built, so both are in
        // place when the service starts.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        // The saved address is the bonded device's own address; commit, unlike apply, writes it
        // synchronously before the service reads the preferences.
        app.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE).edit().putString("MacAdd", "00:11:22:33:44:55").commit();
        // A one-element array lets the anonymous receiver record the reported value, since a
        // captured local must be effectively final.
        int[] result = {0};
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int code, Bundle data) {
                result[0] = data.getInt("result");
            }
        };
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        ServiceController<BluetoothConnService> service = Robolectric.buildService(BluetoothConnService.class,
                new Intent(app, BluetoothConnService.class).putExtra("handler", receiver)).create().startCommand(0, 1);
        // Idling the main looper runs the work the service posted, so the notification, flag and
        // result are all set before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Printer is Connected", shadowOf(shadowOf(manager).getNotification(999)).getContentTitle());
        assertTrue(AppUtils.startupDone);
        assertEquals(1, result[0]);

        // Destroying the service must cancel notification 999 and clear startupDone.
        service.destroy();
        assertNull(shadowOf(manager).getNotification(999));
        assertFalse(AppUtils.startupDone);

        // Second phase: nothing is bonded and the intent carries no handler extra, so the service
        // is expected to stop itself without posting notification 999.
        shadowOf(adapter).setBondedDevices(Collections.emptySet());
        ServiceController<BluetoothConnService> unpaired = Robolectric.buildService(BluetoothConnService.class,
                new Intent(app, BluetoothConnService.class)).create().startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(unpaired.get()).isStoppedBySelf());
        assertNull(shadowOf(manager).getNotification(999));
    }
}
