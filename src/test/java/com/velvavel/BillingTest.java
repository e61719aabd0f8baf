/*
 * Covers billing from test selection to a printed receipt, plus reprinting bills that already
 * exist. The pick helper selects a test the way a dropdown tap does. The main test then adds a
 * second test with the keyboard's Done, saves the bill with a partial payment, and checks the
 * totals on the server. Printing has to go through the printer list while no printer is connected,
 * and each later print fills BluetoothHelper.printed, which is decoded as GBK text and searched
 * for receipt lines. The remaining tests load bill 61 from the server to cover a patient with no
 * sex, an unknown bill, and a payment with paise.
 */
package com.velvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.time.Duration;
import java.util.Collections;

import app.printer.bluetooth.BluetoothHelper;
import app.util.AppUtils;
import com.velvavel.Services.BluetoothConnService;
import labstub.LabServer;

/** Pick tests, save the bill with a payment, print the receipt on the saved printer, chosen from the list Print opens while it is not connected; reprint an existing bill. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * Builds a throwaway ListView over the field's own adapter only so it can find the position
     * whose item equals the code. It then calls the field's item click listener with that
     * position, just as a tap on the dropdown row would. The code must be present in the adapter
     * for the scan to stop on it.
     */
    public static void pick(Billing billing, String code) {
        AutoCompleteTextView input = billing.findViewById(R.id.autoCompleteTestName);
        ListView list = new ListView(billing);
        list.setAdapter(input.getAdapter());
        int i = 0;
        while (!code.equals(list.getItemAtPosition(i))) i++;
        input.getOnItemClickListener().onItemClick(list, null, i, i);
    }

    @Test
    public void labUserBillsPatientAndPrintsReceipt() throws Exception {
        LabServer server = Screens.server();
        // With organizationFlag set to 0, the save screen hides the organisation field, which the
        // check on editTextAddOrganization relies on.
        server.row("labs", "labId", 1).getJSONObject("billCustomSettings").put("organizationFlag", 0); // a lab without organisations
        Screens.signedIn("labadmin", "lab123");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Billing.class)
                .putExtra("patientId", 51).putExtra("PatientFullName", "Rahul Sharma").putExtra("token", "labadmin-1")
                .putExtra("docId", "0").putExtra("orgId", "0").putExtra("PatientAge", "34").putExtra("PatientGender", "Male");
        Billing billing = Robolectric.buildActivity(Billing.class, open).setup().get();
        pick(billing, "CBC");
        // A code typed and sent with the keyboard's Done is listed, and billed, under its test's name
        AutoCompleteTextView input = billing.findViewById(R.id.autoCompleteTestName);
        input.setText("FBS");
        // Typed text is filtered asynchronously, so Done is sent only after the adapter has
        // narrowed to the single match for FBS.
        SignedIn.waitFor(() -> input.getAdapter().getCount() == 1);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        LinearLayout picked = billing.findViewById(R.id.mTestNameContainer);
        // Child 1 is the second picked test; CBC, picked first, sits at child 0, and FBS must show
        // under its full name, not its code.
        assertEquals("Fasting Blood Sugar", ((TextView) picked.getChildAt(1).findViewById(R.id.testListSelected)).getText().toString());
        assertFalse(billing.findViewById(R.id.progressBilling).isShown()); // no spinner until the bill is submitted
        billing.findViewById(R.id.layoutSaveBill).performClick();

        SaveBillActivity save = Robolectric.buildActivity(SaveBillActivity.class, SignedIn.next(billing)).setup().get();
        // CBC and Fasting Blood Sugar together make the payable 500 on the save screen.
        assertEquals("500", ((TextView) save.findViewById(R.id.txtPayableAmount)).getText().toString());
        assertFalse(save.findViewById(R.id.editTextAddOrganization).isShown());
        assertFalse(save.findViewById(R.id.progressSaveBill).isShown()); // no spinner until the bill is saved
        ((EditText) save.findViewById(R.id.editTextAmountPaid)).setText("300");
        // The balance is payable minus paid: 500 - 300 = 200.
        assertEquals("200", ((TextView) save.findViewById(R.id.txtBalanceAmount)).getText().toString());
        save.findViewById(R.id.layoutSaveBill).performClick();
        Intent print = SignedIn.next(save);
        assertEquals(PrintReceiptActivity.class.getName(), print.getComponent().getClassName());
        // The bill is looked up by the billId extra on the print intent, so the server row checked
        // is the one just saved.
        JSONObject bill = server.row("bills", "Id", print.getIntExtra("billId", 0));
        assertEquals(500, bill.getInt("billTotalAmount"));
        assertEquals(300, bill.getInt("billAdvance"));
        // a bill whose tests total 0 takes the total as 0 when a payment is typed
        Intent free = new Intent(RuntimeEnvironment.getApplication(), SaveBillActivity.class).putExtras(open).putExtra("jsonResponse", "{\"testList\":[],\"billTotal\":0}");
        EditText freePaid = Robolectric.buildActivity(SaveBillActivity.class, free).setup().get().findViewById(R.id.editTextAmountPaid);
        freePaid.setText("50");
        // Paying 50 against a payable of 0 exceeds it, so the paid field shows this error.
        assertEquals("Paid amount should be less than payable amount.", freePaid.getError().toString());

        // the saved printer is off when the dashboard starts the printer service, which stops itself
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // Saves the printer's address under MacAdd in the app preferences, where the connection
        // code looks for the saved printer.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppUtils.preferencesName, 0).edit().putString("MacAdd", "00:11:22:33:44:55").commit();
        // Starts the service with a ResultReceiver under the handler extra and then destroys it,
        // as the dashboard start would before the receipt screen opens.
        Robolectric.buildService(BluetoothConnService.class, new Intent().putExtra("handler", new ResultReceiver(null))).create().startCommand(0, 1).destroy();
        PrintReceiptActivity receipt = Robolectric.buildActivity(PrintReceiptActivity.class, print).setup().get();
        assertEquals("Rahul Sharma", ((TextView) receipt.findViewById(R.id.txtpatientname)).getText().toString());
        // Print opens the printer list; with the printer on, choosing it connects it and closes the list
        Screens.tap(receipt.findViewById(R.id.btnprint));
        // With no printer connected, Print starts the device list for a result instead of
        // printing.
        Intent pick = shadowOf(receipt).getNextStartedActivityForResult().intent;
        ConnectedDevices printers = Robolectric.buildActivity(ConnectedDevices.class, pick).setup().get();
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:11:22:33:44:55")));
        Screens.tap(((ListView) printers.findViewById(R.id.listDevices)).getChildAt(0));
        // Connecting is posted on the main looper, so a second of simulated time must pass before
        // the list finishes and the toast appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(printers.isFinishing());
        assertEquals("Printer connected successfully", ShadowToast.getTextOfLatestToast());
        // Hands the list's result back to the receipt screen, which is how it learns the printer
        // is now connected.
        shadowOf(receipt).receiveResult(pick, shadowOf(printers).getResultCode(), shadowOf(printers).getResultIntent());
        // The printed buffer keeps bytes across prints, so it is cleared to check only this
        // receipt.
        BluetoothHelper.printed.reset();
        Screens.tap(receipt.findViewById(R.id.btnprint));
        String paper = new String(BluetoothHelper.printed.toByteArray(), Charset.forName("GBK"));
        // "M/34" combines the first letter of the Male gender with age 34 from the intent extras.
        assertTrue(paper, paper.contains("Rahul Sharma (M/34)"));
        assertTrue(paper, paper.contains("Bill ID: " + bill.getInt("Id")));
        assertTrue(paper, paper.contains("Total Paid : 300"));
        // on 5-inch paper the tests print too
        RuntimeEnvironment.getApplication().getSharedPreferences(AppUtils.preferencesName, 0).edit().putInt("pageSize", 5).commit();
        BluetoothHelper.printed.reset();
        Screens.tap(receipt.findViewById(R.id.btnprint));
        paper = new String(BluetoothHelper.printed.toByteArray(), Charset.forName("GBK"));
        assertTrue(paper, paper.contains("Complete Blood"));
    }

    @Test
    public void existingBillIsShownAndPrinted() throws Exception {
        SignedIn.as("labadmin", "lab123");
        // Sets up a connected printer so Print writes straight to the buffer without opening the
        // device list.
        SignedIn.printerConnected();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BillReceipt.class).putExtra("billId", 61);
        BillReceipt receipt = Robolectric.buildActivity(BillReceipt.class, open).setup().get();
        TextView patient = receipt.findViewById(R.id.txtpatientname);
        SignedIn.waitFor(() -> patient.getText().toString().contains("Rahul"));
        assertEquals("Rahul Sharma", patient.getText().toString());
        assertEquals("Patient Id : 51", ((TextView) receipt.findViewById(R.id.txtpatientid)).getText().toString());
        receipt.findViewById(R.id.btnprint).performClick();
        String paper = new String(BluetoothHelper.printed.toByteArray(), Charset.forName("GBK"));
        assertTrue(paper, paper.contains("Rahul Sharma (M/34)"));
        assertTrue(paper, paper.contains("Bill ID: 61"));
    }

    @Test
    public void receiptPrintsForAPatientWithoutSexAndNotForABillNotFetched() throws Exception {
        LabServer server = SignedIn.as("labadmin", "lab123");
        SignedIn.printerConnected();
        // Blanking the sex leaves nothing before the slash, so the receipt must print "(/34)" and
        // still carry on.
        server.row("patients", "id", 51).put("sex", "");
        BillReceipt receipt = Robolectric.buildActivity(BillReceipt.class, new Intent().putExtra("billId", 61)).setup().get();
        TextView patient = receipt.findViewById(R.id.txtpatientname);
        SignedIn.waitFor(() -> patient.getText().toString().contains("Rahul"));
        receipt.findViewById(R.id.btnprint).performClick();
        String paper = new String(BluetoothHelper.printed.toByteArray(), Charset.forName("GBK"));
        assertTrue(paper, paper.contains("Rahul Sharma (/34)"));
        // a bill the server does not know is not printed
        BillReceipt missing = Robolectric.buildActivity(BillReceipt.class, new Intent().putExtra("billId", 999)).setup().get();
        // An unknown bill id makes the fetch end with an "Error" toast, which the test waits for
        // before pressing Print.
        SignedIn.waitFor(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        BluetoothHelper.printed.reset();
        missing.findViewById(R.id.btnprint).performClick();
        // No bytes reach the buffer, because a bill that was never fetched is not printed.
        assertEquals(0, BluetoothHelper.printed.size());
    }

    @Test
    public void billPaidInPaiseShowsAndPrintsWhatIsDue() throws Exception {
        LabServer server = SignedIn.as("labadmin", "lab123");
        SignedIn.printerConnected();
        // An advance of 300.50 given as a string leaves 199.50 due, and the screen and the receipt
        // must both keep the paise instead of rounding.
        server.row("bills", "Id", 61).put("billAdvance", "300.50");
        BillReceipt receipt = Robolectric.buildActivity(BillReceipt.class, new Intent().putExtra("billId", 61)).setup().get();
        TextView patient = receipt.findViewById(R.id.txtpatientname);
        SignedIn.waitFor(() -> patient.getText().toString().contains("Rahul"));
        assertTrue(((TextView) receipt.findViewById(R.id.txtpendingamnt)).getText().toString().endsWith("199.50"));
        receipt.findViewById(R.id.btnprint).performClick();
        String paper = new String(BluetoothHelper.printed.toByteArray(), Charset.forName("GBK"));
        assertTrue(paper, paper.contains("Amount Due : 199.50"));
    }
}
