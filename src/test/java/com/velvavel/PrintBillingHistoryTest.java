/*
 * Checks that reprinting a bill from the billing history depends on whether a printer is
 * connected. card() filters the history to today through the settings dialog, lays the list out,
 * taps the first card and returns the intent that tap starts. The test builds
 * Print_Billing_History from that same intent twice. With no printer, the print button opens
 * ConnectedDevices; after SignedIn.printerConnected() the button writes the bill to
 * BluetoothHelper.printed, which is decoded as GBK and searched for the patient, bill and payment
 * lines.
 */
package com.velvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.Charset;

import app.printer.bluetooth.BluetoothHelper;
import app.util.AppUtils;
import com.velvavel.DrawerOptionActivities.BillingHistory;

/** A bill card tapped in the phone's billing history is reprinted; without a printer the device list opens first. */
@RunWith(RobolectricTestRunner.class)
public class PrintBillingHistoryTest {

    /** The Print_Billing_History intent that tapping the newest of today's cards in the phone's billing history starts. */
    static Intent card() throws Exception {
        BillingHistory history = Robolectric.setupActivity(BillingHistory.class);
        history.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_prefToday).performClick();
        RecyclerView bills = history.findViewById(R.id.recyclerBillHistory);
        SignedIn.waitFor(() -> bills.getAdapter() != null);
        // RecyclerView creates no child views until it is measured and laid out, so without these
        // two calls getChildAt(0) would return null; the 4000-pixel height gives the cards room to
        // be placed.
        bills.measure(0, 0);
        bills.layout(0, 0, 1000, 4000);
        bills.getChildAt(0).findViewById(R.id.layoutCardView).performClick();
        return shadowOf(history).getNextStartedActivity();
    }

    @Test
    public void reprintsBillOnceAPrinterIsConnected() throws Exception {
        SignedIn.as("labadmin", "lab123");
        AppUtils.startupDone = false;
        Intent card = card();

        Print_Billing_History noPrinter = Robolectric.buildActivity(Print_Billing_History.class, card).setup().get();
        assertEquals("Priya Nair", ((TextView) noPrinter.findViewById(R.id.txtpatientname)).getText().toString());
        // The expected text keeps two spaces after the colon and the rupee sign before the amount.
        assertEquals("Pending :  \u20b9400.0", ((TextView) noPrinter.findViewById(R.id.txtpendingamnt)).getText().toString());
        noPrinter.findViewById(R.id.btnprint).performClick();
        assertEquals(ConnectedDevices.class.getName(), shadowOf(noPrinter).getNextStartedActivityForResult().intent.getComponent().getClassName());

        SignedIn.printerConnected();
        Print_Billing_History reprint = Robolectric.buildActivity(Print_Billing_History.class, card).setup().get();
        reprint.findViewById(R.id.btnprint).performClick();
        String paper = new String(BluetoothHelper.printed.toByteArray(), Charset.forName("GBK"));
        assertTrue(paper, paper.contains("Priya Nair (F/29)") && paper.contains("Bill ID: 62"));
        assertTrue(paper, paper.contains("Total Paid : 200") && paper.contains("Payment mode : CREDIT"));
    }
}
