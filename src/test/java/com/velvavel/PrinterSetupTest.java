/*
 * Exercises bill-printer setup end to end with Robolectric's Bluetooth shadows. The first test
 * names a printer, narrows its model through two spinners, picks the paired device in
 * ShowDevicesActivity, and checks the row saved on the server and in the local DatabaseHelper. It
 * then signs out and in, connects through Settings, BluetoothPrinterConnection, a hand-started
 * BluetoothConnService and ConnectedDevices, and prints a bill. The second test reads the synced
 * printer's row, runs a test print, and uses printedBarcode() to compare bills printed under two
 * receipt-pattern barcode choices. BluetoothHelper.printed is reset before each print whose bytes
 * are checked, so earlier output cannot satisfy the assertions.
 */
package com.velvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.time.Duration;
import java.util.Collections;

import app.database.DatabaseHelper;
import app.printer.bluetooth.BluetoothHelper;
import app.util.AppUtils;
import com.velvavel.Services.BluetoothConnService;
import labstub.LabServer;

/** The printer synced at login is listed under Bill printers and picked as one; a new bill printer is named, picked from the paired devices, saved locally and on the server, and after signing out and in it is chosen to connect and prints a bill; test print; the receipt pattern decides the barcode. */
@RunWith(RobolectricTestRunner.class)
public class PrinterSetupTest {

    /** The user picks a spinner entry. */
    static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Calling the listener directly makes the screen react at once, instead of waiting for the
        // spinner to report the change itself.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, spinner.getSelectedView(), position, position);
    }

    /** The entries the spinner offers, "|"-separated. */
    static String models(Spinner spinner) {
        String shown = "";
        // Every entry gets a trailing "|", so entries A and B give "A|B|" and an empty adapter
        // gives "".
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) shown += spinner.getAdapter().getItem(i) + "|";
        return shown;
    }

    @Test
    public void labAdminAddsPairedPrinter() throws Exception {
        LabServer server = SignedIn.as("labadmin", "lab123");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Enable the shadow adapter and make the device ending in 66, named Thermal58, its only
        // bonded device; this is the printer the paired list offers later.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(printer).setName("Thermal58");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));

        ConnectedDevices devices = Robolectric.setupActivity(ConnectedDevices.class);
        shadowOf(devices).clickMenuItem(R.id.add_device);
        Dialog add = ShadowDialog.getLatestDialog();
        // Tapping select with an empty name sets an error on the name field instead of starting
        // the device picker.
        Screens.tap(add.findViewById(R.id.btnSelectPrinter));
        assertEquals("Please enter printer name", ((EditText) add.findViewById(R.id.edtPrinterName)).getError().toString());
        ((EditText) add.findViewById(R.id.edtPrinterName)).setText("Front desk");
        // The first spinner decides what the second offers: position 2 lists two models and
        // position 1 lists only Generic ESC/POS, which is then picked at position 1 of the second
        // spinner.
        choose(add.findViewById(R.id.spinnerPrinterType), 2);
        assertEquals("Select Printer Type|Optipace|Generic ESC/POS|", models(add.findViewById(R.id.spinnerPrinterType2)));
        choose(add.findViewById(R.id.spinnerPrinterType), 1);
        assertEquals("Select Printer Type|Generic ESC/POS|", models(add.findViewById(R.id.spinnerPrinterType2)));
        choose(add.findViewById(R.id.spinnerPrinterType2), 1);
        Screens.tap(add.findViewById(R.id.btnSelectPrinter));
        Intent pick = shadowOf(devices).getNextStartedActivityForResult().intent;

        ShowDevicesActivity show = Robolectric.buildActivity(ShowDevicesActivity.class, pick).setup().get();
        // a scan lists a printer that is not paired yet; once the scan ends, the button scans again
        BluetoothDevice unpaired = adapter.getRemoteDevice("00:11:22:33:44:77");
        shadowOf(unpaired).setName("Thermal80");
        Screens.tap(show.scanButton);
        // Discovery events are sent as broadcasts by hand, and idling the main looper delivers
        // them; the found device then appears as "name\nMAC" in the new-devices list.
        show.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, unpaired));
        show.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Thermal80\n00:11:22:33:44:77", ((ListView) show.findViewById(R.id.new_devices)).getAdapter().getItem(0));
        Screens.tap(show.scanButton);
        // The button reads "Stop" again because the finished scan let this second tap start a new
        // one.
        assertEquals("Stop", show.scanButton.getText().toString());
        ListView paired = show.findViewById(R.id.paired_devices);
        // getView builds the first paired row directly, so the click does not depend on the
        // ListView having laid out any children.
        View row = paired.getAdapter().getView(0, null, paired);
        paired.performItemClick(row, 0, 0);
        // Saving to the server happens asynchronously, so wait for the row keyed by the bonded
        // device's MAC before reading its fields.
        SignedIn.waitFor(() -> server.row("printers", "macAddress", "00:11:22:33:44:66") != null);
        JSONObject saved = server.row("printers", "macAddress", "00:11:22:33:44:66");
        assertEquals("Front desk", saved.getString("printerName"));
        assertEquals("Thermal58", saved.getString("deviceName"));
        assertEquals("2", saved.getString("printerSettingsId"));
        assertEquals(true, new DatabaseHelper(show).hasConnectedDevice("00:11:22:33:44:66"));
        // after signing out and in again it is listed with the synced one among the bill printers;
        // Settings -> printer -> Connect, choosing it connects it, the list closes and a bill prints
        Settings settings = Robolectric.setupActivity(Settings.class);
        Screens.scrollTo(settings.findViewById(R.id.LogOut));
        Screens.tap(settings.findViewById(R.id.LogOut));
        Screens.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Screens.signedIn("labadmin", "lab123");
        settings = Robolectric.setupActivity(Settings.class);
        Screens.scrollTo(settings.findViewById(R.id.bluetoothconnect));
        Screens.tap(settings.findViewById(R.id.bluetoothconnect));
        BluetoothPrinterConnection printers = Robolectric.buildActivity(BluetoothPrinterConnection.class, Screens.next(settings)).setup().get();
        Screens.tap(printers.findViewById(R.id.layoutconnect));
        // Robolectric records a started service without running it, so the service is created and
        // given a start command from the recorded intent.
        Robolectric.buildService(BluetoothConnService.class, shadowOf(printers).getNextStartedService()).create().startCommand(0, 1);
        ConnectedDevices connect = Robolectric.buildActivity(ConnectedDevices.class, Screens.next(printers)).setup().get();
        ListView list = connect.findViewById(R.id.listDevices);
        assertEquals(2, list.getAdapter().getCount());
        list.setSelection(1); // scrolled to, as a user does
        // setSelection scrolls row 1 into view, and idling lays it out so getChildAt(1) returns
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Front desk", ((TextView) list.getChildAt(1).findViewById(R.id.txtPrinterName)).getText().toString());
        Screens.tap(list.getChildAt(1));
        // Advancing the main looper clock by one second lets the connection finish before the
        // list's state and the toast are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(connect.isFinishing());
        assertEquals("Printer connected successfully", ShadowToast.getTextOfLatestToast());
        BluetoothHelper.printed.reset();
        Robolectric.buildActivity(Print_Billing_History.class, PrintBillingHistoryTest.card()).setup().get().findViewById(R.id.btnprint).performClick();
        assertTrue(new String(BluetoothHelper.printed.toByteArray(), Charset.forName("GBK")).contains("Bill ID: 62"));
    }

    /**
     * Scans the captured bytes for the sequence 0x1d 0x76 0x30 at any offset; the test treats
     * finding it as a barcode having been printed.
     */
    static boolean printedBarcode() {
        byte[] paper = BluetoothHelper.printed.toByteArray();
        // The bound i + 2 < length keeps the three-byte window inside the array, so output shorter
        // than three bytes returns false.
        for (int i = 0; i + 2 < paper.length; i++) {
            if (paper[i] == 0x1d && paper[i + 1] == 0x76 && paper[i + 2] == 0x30) return true;
        }
        return false;
    }

    @Test
    public void testPrintAndReceiptPatternBarcode() throws Exception {
        SignedIn.as("labadmin", "lab123");
        SignedIn.printerConnected();
        ConnectedDevices devices = Robolectric.setupActivity(ConnectedDevices.class);
        ListView bill = devices.findViewById(R.id.listDevices);
        View synced = bill.getAdapter().getView(0, null, bill);
        assertEquals("Counter printer", ((TextView) synced.findViewById(R.id.txtPrinterName)).getText().toString());
        assertEquals("Optipace", ((TextView) synced.findViewById(R.id.txtPrinterTypeMain)).getText().toString());
        // Removing the preference first means the 1 read back after the click can only have been
        // written by selecting the row.
        devices.getSharedPreferences(AppUtils.preferencesName, 0).edit().remove("printerTypeSelection").commit();
        bill.performItemClick(synced, 0, 0);
        assertEquals(1, devices.getSharedPreferences(AppUtils.preferencesName, 0).getInt("printerTypeSelection", 0));
        BluetoothPrinterConnection connection = Robolectric.setupActivity(BluetoothPrinterConnection.class);
        // The demo print is checked for the lab's name in the decoded output.
        connection.findViewById(R.id.layoutTestDemo).performClick();
        assertTrue(new String(BluetoothHelper.printed.toByteArray(), Charset.forName("GBK")).contains("Acme Labs"));
        assertTrue(new String(BluetoothHelper.printed.toByteArray(), Charset.forName("GBK")).contains("\nCOMPLETE BLOOD COUNT")); // each row on its own line

        SampleReceiptPattern pattern = Robolectric.setupActivity(SampleReceiptPattern.class);
        choose(pattern.findViewById(R.id.spinnerBarcode), 0);
        assertEquals(View.VISIBLE, pattern.findViewById(R.id.imgPreviewPat).getVisibility());
        // The same card intent serves both prints and the pattern screen stays open, so the
        // barcode choice is the only thing that changes between the two bills.
        Intent card = PrintBillingHistoryTest.card();
        BluetoothHelper.printed.reset();
        Robolectric.buildActivity(Print_Billing_History.class, card).setup().get().findViewById(R.id.btnprint).performClick();
        assertTrue(printedBarcode());

        choose(pattern.findViewById(R.id.spinnerBarcode), 1);
        assertEquals(View.GONE, pattern.findViewById(R.id.imgPreviewPat).getVisibility());
        BluetoothHelper.printed.reset();
        Robolectric.buildActivity(Print_Billing_History.class, card).setup().get().findViewById(R.id.btnprint).performClick();
        assertFalse(printedBarcode());
    }
}
