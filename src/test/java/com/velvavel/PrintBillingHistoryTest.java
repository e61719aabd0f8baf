package com.velvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.Charset;
import java.util.ArrayList;

import app.model.BillItem3;
import app.model.SerializableDetail;
import app.printer.bluetooth.BluetoothHelper;
import app.util.AppUtils2;

/** J25: a bill picked in the billing history is reprinted; without a printer the device list opens first. */
@RunWith(RobolectricTestRunner.class)
public class PrintBillingHistoryTest {

    static Intent history() {
        BillItem3 bill = new BillItem3();
        bill.billId = 61;
        bill.patientName = "Rahul Sharma";
        bill.gender = "Male";
        bill.age = "34";
        bill.date = "10 Dec 2026, 09:30 AM";
        bill.totalAmount = "500";
        bill.paidAmount = "500";
        bill.referral = "Dr. Kavya Mehta";
        bill.paymentMode = "CASH";
        SerializableDetail test = new SerializableDetail();
        test.name = "Lipid Profile";
        test.start = 600;
        test.end = 100;
        test.note = "1";
        bill.tests.add(test);
        ArrayList<BillItem3> list = new ArrayList<>();
        list.add(bill);
        return new Intent(RuntimeEnvironment.getApplication(), Print_Billing_History.class).putExtra("position", 0).putExtra("list", list);
    }

    @Test
    public void reprintsBillOnceAPrinterIsConnected() throws Exception {
        SignedIn.as("labadmin", "lab123");
        AppUtils2.startupDone = false;
        Print_Billing_History noPrinter = Robolectric.buildActivity(Print_Billing_History.class, history()).setup().get();
        noPrinter.findViewById(R.id.btnprint).performClick();
        assertEquals(ConnectedDevices.class.getName(), shadowOf(noPrinter).getNextStartedActivityForResult().intent.getComponent().getClassName());

        SignedIn.printerConnected();
        Print_Billing_History reprint = Robolectric.buildActivity(Print_Billing_History.class, history()).setup().get();
        assertEquals("Rahul Sharma", ((TextView) reprint.findViewById(R.id.txtpatientname)).getText().toString());
        reprint.findViewById(R.id.btnprint).performClick();
        String paper = new String(BluetoothHelper.printed.toByteArray(), Charset.forName("GBK"));
        assertTrue(paper, paper.contains("Bill ID: 61"));
        assertTrue(paper, paper.contains("Referral : Dr. Kavya Mehta"));
        assertTrue(paper, paper.contains("Payable Amount : 500"));
    }
}
