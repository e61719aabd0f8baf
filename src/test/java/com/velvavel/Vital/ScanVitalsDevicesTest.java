/*
 * Runs the vitals flow on Robolectric's Bluetooth shadows with a simulated BleVitalDevice scale.
 * Scan results are handed straight to the adapter's single LE scan callback. A paired device turns
 * the search button into "Proceed to test", and the patient search selects user 51. A GATT
 * characteristic change from the scale then fills ShowScanResult and is saved to the LabServer's
 * vitals table. A second test checks that PairedActivity holds one LE scan callback while open and
 * none after destroy. The local waitFor polls a condition while draining the main looper, so
 * posted UI work and background replies both get to run.
 */
package com.velvavel.Vital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.velvavel.R;
import com.velvavel.Screens;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import app.database.DatabaseHelper;
import app.util.AppUtils;
import labstub.LabServer;
import vitalhost.BleVitalDevice;

/** A scale found from the vitals screen weighs a patient, and the reading is saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class ScanVitalsDevicesTest {

    @Test
    public void scaleReadingIsSavedForThePatient() throws Exception {
        LabServer server = Screens.server();
        // Permissions are granted on the application before any screen is built, so each screen
        // finds them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
        Screens.logIn("labadmin", "lab123");
        // These static AppUtils fields are reset so state held from an earlier test in the same
        // JVM does not carry into this one.
        AppUtils.measureManager = null;
        AppUtils.headsetMonitor = null;
        BleVitalDevice scale = new BleVitalDevice("00:11:22:33:44:55", 0x7802, "FS202", "A1B2C3");
        // getRemoteDevice on the scale's address gives the BluetoothDevice that the scans report
        // and that later holds the GATT connection.
        BluetoothDevice air = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(scale.address);

        // search: the scale in pairing mode is found and stored
        ScanVitalsDevices scan = Robolectric.buildActivity(ScanVitalsDevices.class).setup().get();
        scan.startSearchButton.performClick();
        // The search click registered exactly one LE callback, which receives the pairing-mode
        // advertisement (true) with an RSSI of -55.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(air, -55, scale.advertisement(true));
        // Idling the main looper runs the list update posted by the callback before the item count
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, scan.pairedDeviceList.getAdapter().getItemCount());
        assertEquals(View.GONE, scan.pairedDeviceList.getChildAt(0).findViewById(R.id.doneImage).getVisibility()); // found, not paired: no done mark

        // with a paired device the screen proceeds to the test: patient search
        ScanVitalsDevices again = Robolectric.buildActivity(ScanVitalsDevices.class).setup().get();
        // A new ScanVitalsDevices finds the device stored by the first search, so its button
        // offers to proceed instead of searching.
        assertEquals("Proceed to test", again.startSearchButton.getText().toString());
        // a glucometer's "recognized" at once followed by "strip inserted" still opens its patient search
        again.deviceCallback.onProgress(3, 0);
        // The second event arrives before the looper runs work posted for the first, and the
        // started patient search must still carry flagTest 1.
        again.deviceCallback.onProgress(4, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(again).getNextStartedActivity().getIntExtra("flagTest", 0));
        again.startSearchButton.performClick();
        // The click starts RegisterForVitals, which is built here from that started intent.
        RegisterForVitals register = Robolectric.buildActivity(RegisterForVitals.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        ((EditText) register.findViewById(R.id.editTextPatientNumber)).setText("987654");
        // Typing the patient number starts a search, and the first result row appears only after
        // the reply, hence the wait before tapping it.
        waitFor(() -> register.patientRecycler.getChildCount() > 0);
        register.patientRecycler.getChildAt(0).performClick();
        Intent result = shadowOf(register).getNextStartedActivity();
        // The chosen patient's id travels as the userId extra into ShowScanResult, and the saved
        // vitals row is later found by the same id.
        assertEquals(51, result.getIntExtra("userId", 0));

        // the test: the scale advertises a measurement, is connected and indicates the weighing
        ShowScanResult show = Robolectric.buildActivity(ShowScanResult.class, result).setup().get();
        show.startTestButton.performClick();
        // The measurement advertisement (false) makes the screen connect, which creates the first
        // GATT on the device.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(air, -55, scale.advertisement(false));
        BluetoothGatt gatt = shadowOf(air).getBluetoothGatts().get(0);
        // The scale's service is made discoverable before the connection is reported, so discovery
        // after connecting finds it.
        shadowOf(gatt).addDiscoverableService(scale.gattService());
        shadowOf(gatt).notifyConnection(scale.address);
        // weigh builds the characteristic value for a 72.5 reading and the other measures,
        // delivered as a change on the connected GATT.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, scale.weigh(72.5, 1650, 21.5f, 55.2f, 9f, 38.1f, 2.9f));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("72.5", show.weightText.getText().toString());

        show.saveButton.performClick();
        waitFor(() -> !server.rows("vitals", r -> r.optInt("userId") == 51).isEmpty());
        JSONArray saved = server.rows("vitals", r -> r.optInt("userId") == 51).get(0).getJSONArray("vitalsDataList");
        // Each measure is saved as a one-entry object keyed by a number, so substring checks find
        // entries in any order in the array.
        assertTrue(saved.toString(), saved.toString().contains("{\"4\":\"72.5\"}"));
        assertTrue(saved.toString(), saved.toString().contains("{\"6\":\"21.5\"}"));
        assertTrue(saved.toString(), saved.toString().contains("{\"8\":\"9.0\"}") && saved.toString().contains("{\"10\":\"38.1\"}")); // visceral fat and muscle mass
    }

    @Test
    public void pairedScreenStopsListeningWhenClosed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ContentValues scale = new ContentValues();
        scale.put("device_name", "FS202");
        scale.put("device_brocastID", "A1B2C3");
        scale.put("pair_status", 1);
        // A paired FS202 row (pair_status 1) is written straight into vitalDevicesInfo, so
        // PairedActivity has a device to listen for without a search.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("vitalDevicesInfo", null, scale);

        ActivityController<PairedActivity> paired = Robolectric.buildActivity(PairedActivity.class).setup();
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size()); // listening
        // A full pause, stop and destroy must unregister the scan callback counted above.
        paired.pause().stop().destroy();
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    /**
     * Polls up to 400 times, idling the main looper and sleeping 25 ms each time, for about 10 s
     * in all. It returns quietly when time runs out, leaving the caller's assertion to fail. A
     * last idle runs work posted by the final reply.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
