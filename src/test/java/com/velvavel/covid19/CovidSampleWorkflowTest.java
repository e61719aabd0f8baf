/*
 * Walks the COVID sample screens against the LabServer in one long test, sharing the server's
 * tables and the Covid19 activity throughout. The order search opens ProcessOrder for order 61,
 * and its test card opens ProcessTest, where a rescanned sample id is confirmed and shown. Menu
 * scans then receive one bill's reports, reject another lab's sample and reopen the scanned sheet.
 * GridBatchDetailsList, PlatingDevicesList and GridBatch follow, with BatchFetchTask placing each
 * scanned barcode into the next free well of gridAdapter. Rows seeded or changed early shape later
 * assertions, and NATIVE graphics gives the well's text layout real measurements.
 */
package com.velvavel.covid19;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.R;
import com.velvavel.Screens;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

import app.picker.BarcodeScannerDialogTest;
import app.picker.SampleConfirmationDialog;
import labstub.LabServer;

/** Order look-up to its tests, batches, plating devices and the plating grid. */
@RunWith(RobolectricTestRunner.class)
public class CovidSampleWorkflowTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void looksUpAnOrderListsBatchesDevicesAndPlatesAScannedSample() throws Exception {
        LabServer server = Screens.server();
        Screens.signedIn("labadmin", "lab123");
        // Batch 3, a non-draft for lab 1 dated two days ahead, is the batch expected first in the
        // batch list checked later.
        server.table("batches").put(new JSONObject().put("id", 3).put("labId", 1).put("is_draft", 0)
                .put("created_date", Instant.now().plus(2, ChronoUnit.DAYS).toString()).put("labUserId", new JSONObject().put("name", "Asha Rao")));
        Covid19 covid = Robolectric.setupActivity(Covid19.class);
        ((EditText) covid.findViewById(R.id.etOrderNumber)).setText("61");
        // screens the sign-in started late are not the order's
        while (shadowOf(covid).getNextStartedActivity() != null) { }
        covid.findViewById(R.id.btnSearchOrder).performClick();
        Intent order = Screens.next(covid);
        ProcessOrder process = Robolectric.buildActivity(ProcessOrder.class, order).setup().get();
        assertEquals("Rahul Sharma", ((TextView) process.findViewById(R.id.txtPatientName)).getText().toString());
        assertEquals("61", ((TextView) process.findViewById(R.id.txtOrderNumber)).getText().toString());
        // Order 61 is expected to carry two reports.
        assertEquals(2, process.reports.size());
        // The test card is bound after setup, so the test waits for it to exist before tapping it.
        Screens.waitFor(() -> process.findViewById(R.id.covid_test_item_card) != null);
        Screens.tap(process.findViewById(R.id.covid_test_item_card));
        Intent test = Screens.next(process);
        assertEquals(ProcessTest.class.getName(), test.getComponent().getClassName());
        // a sample id changed by a rescan shows on the rebuilt screen
        ActivityController<ProcessTest> sample = Robolectric.buildActivity(ProcessTest.class, test).setup();
        // Scan-update opens the barcode dialog, readOnShown gives it "S-7001" once it is shown,
        // and the confirmation dialog that follows sends the update.
        Screens.tap(sample.get().findViewById(R.id.txtScanUpdate));
        BarcodeScannerDialogTest.readOnShown("S-7001");
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SampleConfirmationDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.update_and_receive_barcode).performClick();
        Screens.waitFor(() -> "Sample Updated Successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // The new id is read from the same controller's activity after the update toast.
        assertEquals("Sample ID : S-7001", ((TextView) sample.get().findViewById(R.id.txtSampleId)).getText().toString());

        // Toasts are reset so the wait below sees only the toast from the "999" search.
        ShadowToast.reset();
        ((EditText) covid.findViewById(R.id.etOrderNumber)).setText("999");
        covid.findViewById(R.id.btnSearchOrder).performClick();
        Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Order number not found", ShadowToast.getTextOfLatestToast());

        // a scanned sample of bill 63 with no manual id is received for that bill alone, not another bill's or lab's empty id
        for (int id : new int[]{82, 84, 85}) server.row("reports", "labReportId", id).put("sampleCollected", 0).put("accessed", 0);
        // With reports 82, 84 and 85 set back to not collected, scanning "991" from the menu shows
        // scannedDialog, and tapping receive clears it to null.
        shadowOf(covid).clickMenuItem(R.id.scan_update);
        BarcodeScannerDialogTest.readOnShown("991");
        Screens.waitFor(() -> covid.scannedDialog != null);
        Screens.tap(covid.scannedDialog.findViewById(R.id.dialog_receive));
        Screens.waitFor(() -> covid.scannedDialog == null);
        // Only report 84 becomes accessed; a sum of 0 over 82 and 85 shows neither was received.
        assertEquals(1, server.row("reports", "labReportId", 84).optInt("accessed"));
        assertEquals(0, server.row("reports", "labReportId", 82).optInt("sampleCollected") + server.row("reports", "labReportId", 85).optInt("sampleCollected"));
        // lab 2's sample is not found for lab 1
        shadowOf(covid).clickMenuItem(R.id.scan_update);
        // "2001" is lab 2's sample, so for a lab 1 user the scan ends in "Data Not Found".
        BarcodeScannerDialogTest.readOnShown("2001");
        Screens.waitFor(() -> "Data Not Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Data Not Found", ShadowToast.getTextOfLatestToast());
        // a received order's sheet closed with back, then one still to receive: the sheet shows again, with its order number and receiving open
        shadowOf(covid).clickMenuItem(R.id.scan_update);
        // "1001" opens the sheet and cancel closes it as back would; report 84 is then made
        // uncollected so the "991" scan has something to receive.
        BarcodeScannerDialogTest.readOnShown("1001");
        Screens.waitFor(() -> covid.scannedDialog != null);
        covid.scannedDialog.cancel();
        server.row("reports", "labReportId", 84).put("sampleCollected", 0);
        shadowOf(covid).clickMenuItem(R.id.scan_update);
        BarcodeScannerDialogTest.readOnShown("991");
        // The scan is handled once covid.scanning is false, and the sheet must then be showing the
        // new order number with receive enabled.
        Screens.waitFor(() -> !covid.scanning);
        assertTrue(covid.scannedDialog.isShowing());
        assertEquals("Order Number: 991", ((TextView) covid.scannedDialog.findViewById(R.id.dialog_order_number)).getText().toString());
        assertTrue(covid.scannedDialog.findViewById(R.id.dialog_receive).isEnabled());

        GridBatchDetailsList batches = Robolectric.setupActivity(GridBatchDetailsList.class);
        // batchItems fills asynchronously; its first entry must be batch 3, titled with its
        // creator's name.
        Screens.waitFor(() -> !batches.batchItems.isEmpty());
        assertEquals(3, batches.batchItems.get(0).id);
        assertEquals("Asha Rao", batches.batchItems.get(0).title);

        PlatingDevicesList devices = Robolectric.setupActivity(PlatingDevicesList.class);
        RecyclerView deviceList = devices.findViewById(R.id.rclDeviceList);
        Screens.waitFor(() -> deviceList.getAdapter() != null);
        // The server is expected to list two plating devices.
        assertEquals(2, deviceList.getAdapter().getItemCount());

        GridBatch grid = Robolectric.setupActivity(GridBatch.class);
        grid.scannedBarcode = "1001";
        // BatchFetchTask is an inner class of GridBatch, built with a null argument, and it reads
        // the scannedBarcode set just before; "1001" goes into the first well.
        grid.new BatchFetchTask(null).execute();
        Screens.waitFor(() -> !grid.gridAdapter.selectedPositions.isEmpty());
        assertEquals("A1-3=1001", grid.gridAdapter.items[0]);
        // the plated well's label shows all its lines (text is measured under NATIVE graphics)
        TextView well = ((GridView) grid.findViewById(R.id.gridBatch)).getChildAt(0).findViewById(R.id.text);
        // The laid-out text must fit within the view's height, which is true only when every line
        // of the label is visible.
        assertTrue(well.getLineCount() + " lines in " + well.getHeight(), well.getLayout().getHeight() <= well.getHeight());
        // "0000" is not a known sample, so a toast is shown and well A2 keeps its plain label.
        grid.scannedBarcode = "0000";
        grid.new BatchFetchTask(null).execute();
        Screens.waitFor(() -> "Sample not found".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(grid.gridAdapter.items[1].equals("A2"));
        // a well marked by a tap is not free: the next known sample goes to the well after it
        Screens.tap(((GridView) grid.findViewById(R.id.gridBatch)).getChildAt(1));
        grid.scannedBarcode = "1002";
        grid.new BatchFetchTask(null).execute();
        Screens.waitFor(() -> grid.gridAdapter.selectedPositions.size() > 2);
        assertEquals("A2 A3-3=1002", grid.gridAdapter.items[1] + " " + grid.gridAdapter.items[2]);

        // the draft tab lists its drafts in the list it shows
        server.table("batches").put(new JSONObject().put("id", 4).put("labId", 1).put("is_draft", 1)
                .put("created_date", Instant.now().plus(2, ChronoUnit.DAYS).toString()).put("labUserId", new JSONObject().put("name", "Asha Rao")));
        // The draft list is taken from the first batches screen; tapping its draft tab loads batch
        // 4, the only draft.
        RecyclerView drafts = batches.findViewById(R.id.rclDraftList);
        Screens.tap(batches.findViewById(R.id.lytDraft));
        Screens.waitFor(() -> drafts.getAdapter() != null);
        assertTrue(drafts.isShown());
        assertEquals(1, drafts.getAdapter().getItemCount());
        // opened again, the screen lists batches, not the drafts of the tab left open
        GridBatchDetailsList reopened = Robolectric.setupActivity(GridBatchDetailsList.class);
        // A freshly set-up screen must open on batches again, with batch 3 first, even though the
        // draft tab was left open.
        Screens.waitFor(() -> !reopened.batchItems.isEmpty());
        assertEquals(3, reopened.batchItems.get(0).id);
    }
}
