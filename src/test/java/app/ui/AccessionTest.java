/*
 * Drives the sample accession screen under Robolectric against a LabServer. Tests edit server
 * rows, open AccessionActivity and wait for its pending and received RecyclerViews. They then act
 * on rows through taps, popup menus, dialogs and search, and check the server rows, the rows'
 * texts and the labels collected in BluetoothHelper.printed. pref reads a saved filter value from
 * the local preferences table. pick and list find the popup menu's ListView in the newest window
 * known to the shadow window manager and click an entry by its label. AppointmentsTest reuses list
 * for its own row menus.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.DrawerOptionActivities.AccessionActivity;
import com.velvavel.R;
import com.velvavel.Screens;
import com.velvavel.dashboard;
import com.velvavel.SignedIn;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import app.database.DatabaseHelper;
import app.picker.BarcodeScannerDialog;
import app.picker.BarcodeScannerDialogTest;
import app.printer.bluetooth.BluetoothHelper;
import app.util.AppUtils;

import labstub.LabServer;

/** Samples to receive (a sample of two tests is one row) and samples received (those of the centre switched to), against the lab server. */
@RunWith(RobolectricTestRunner.class)
public class AccessionTest {

    @Test
    @Config(qualifiers = "h1500dp")
    public void pendingSampleIsReceivedAndReceivedOnesAreListed() throws Exception {
        // signIn returns the server, so the test can edit and check the server's rows.
        final LabServer server = LabLogin.signIn("labadmin", "lab123");
        // The printer is connected before the screen is built, so the print actions below can
        // reach it.
        SignedIn.printerConnected();
        // scanning switched on in Settings
        RuntimeEnvironment.getApplication().getSharedPreferences(AppUtils.preferencesName, 0).edit().putInt("enableBarcodeScan", 1).commit();
        // Priya Nair's sample for two tests, with no comment: one row, listed above Rahul Sharma's sample; her received sample has one
        JSONObject sample = server.row("reports", "labReportId", 82);
        // Ids are test + 43: 43 becomes 86 and 44 becomes 87. Both share sample 1004 and bill 62,
        // so the screen shows them as one row.
        for (int test : new int[]{43, 44})
            server.table("reports").put(new JSONObject(sample.toString()).put("labReportId", test + 43).put("billId", 62)
                    .put("patientId", 52).put("autoSampleID", 1004).put("testID", test).put("comments", ""));
        server.row("reports", "labReportId", 83).put("comments", "Mild haemolysis");
        // setup() runs the activity through create, start and resume, so its tabs begin loading.
        AccessionActivity screen = Robolectric.buildActivity(AccessionActivity.class).setup().get();
        final RecyclerView pending = screen.findViewById(R.id.recyclerPendingAccession);
        final RecyclerView received = screen.findViewById(R.id.recyclerAccessedAccession);
        // Each list must have at least two rows, because rows 0 and 1 are used below.
        LabLogin.waitFor(() -> pending.getChildCount() > 1 && received.getChildCount() > 1);

        // Row 1 is Rahul's sample, below the two-test row.
        assertTrue(LabLogin.texts(pending), LabLogin.texts(pending.getChildAt(1)).contains("Fasting Blood Sugar"));
        assertTrue(LabLogin.texts(received), LabLogin.texts(received).contains("Priya Nair"));
        assertTrue(LabLogin.texts(received), LabLogin.texts(received).contains("ID-M7003"));

        // a picture taken with the camera app and attached to Rahul Sharma's row goes to his bill
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Row 1's menu belongs to Rahul's sample, so the attachment should reach his bill 61.
        pending.getChildAt(1).findViewById(R.id.layoutPopup).performClick();
        pick(screen, "Attach file");
        // The capture result returns a 40 by 30 bitmap in the "data" extra, the small picture that
        // ACTION_IMAGE_CAPTURE returns when no output file is given.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // The result is delivered to the intent the screen just started, which stands in for the
        // camera returning.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, photo);
        ShadowDialog.getLatestDialog().findViewById(R.id.upload_image_preview).performClick();
        // The upload is awaited on the server; bill 62 must get nothing.
        LabLogin.waitFor(() -> server.row("bills", "Id", 61).getJSONArray("attachments").length() == 1);
        assertEquals(1, server.row("bills", "Id", 61).getJSONArray("attachments").length());
        assertEquals(0, server.row("bills", "Id", 62).getJSONArray("attachments").length());

        // after a pull down on the list reloads it (as the spinner's end, which Robolectric does not animate, calls it), an id
        // scanned on Rahul Sharma's row (below the two-test row) shows on that row
        final RecyclerView.Adapter loaded = pending.getAdapter();
        ((PendingAccessionFragment.AccessionAdapter) loaded).owner.onRefresh();
        // A new adapter instance shows that the reload replaced the list; the old rows are not
        // reused.
        LabLogin.waitFor(() -> pending.getAdapter() != loaded && pending.getChildCount() > 1);
        server.row("reports", "labReportId", 85).put("manualSampleID", "KX-3103"); // lab 2's sample of that label is no clash
        Screens.tap(pending.getChildAt(1).findViewById(R.id.scan_and_update));
        // readOnShown feeds "KX-3103" to the scanner dialog once it is shown. The next wait
        // continues only when a newer dialog has replaced the scanner.
        BarcodeScannerDialog scanner = BarcodeScannerDialogTest.readOnShown("KX-3103");
        LabLogin.waitFor(() -> ShadowDialog.getLatestDialog() != scanner);
        // Confirming the scanned id saves it to the row.
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.update_and_receive_barcode));
        LabLogin.waitFor(() -> LabLogin.texts(pending.getChildAt(1)).contains("ID-KX-3103"));
        assertTrue(LabLogin.texts(pending), LabLogin.texts(pending.getChildAt(1)).contains("ID-KX-3103"));

        // RECEIVE takes its own row away and prints nothing; Rahul Sharma's row, now on its card, shows his comment
        pending.getChildAt(0).findViewById(R.id.btnAction1).performClick();
        // Row 0 is the two-test row. Receiving it marks report 87 as accessed and removes the row,
        // leaving only Rahul's.
        LabLogin.waitFor(() -> server.row("reports", "labReportId", 87).optInt("accessed") == 1 && pending.getChildCount() == 1);
        assertTrue(LabLogin.texts(pending), LabLogin.texts(pending).contains("Fasting Blood Sugar"));
        assertTrue(LabLogin.texts(pending), LabLogin.texts(pending).contains("Fasting 10 h"));
        // The plain RECEIVE action has printed nothing.
        assertEquals(0, BluetoothHelper.printed.size());

        // RECEIVE AND PRINT on the bill printer ("Print anyway") prints that sample's label with its scanned id
        pending.getChildAt(0).findViewById(R.id.layoutPopup).performClick();
        // The neutral button is the "Print anyway" choice for the bill printer.
        pick(screen, "Receive and print");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // After Rahul's sample is received, the pending list is empty.
        LabLogin.waitFor(() -> pending.getChildCount() == 0);
        assertEquals(1, server.row("reports", "labReportId", 82).optInt("accessed"));
        String label = BluetoothHelper.printed.toString();
        // The label holds Rahul's name and his scanned id. The absence of Priya shows that only
        // this one sample was printed.
        assertTrue(label, label.contains("Rahul Sharma") && label.contains("KX-3103") && !label.contains("Priya"));

        // on the received tab, searching the id a row shows keeps that row
        screen.viewPager.setCurrentItem(1);
        LabLogin.waitFor(() -> screen.viewPager.getCurrentItem() == 1);
        // The search item shows the search bar in the action bar's custom view.
        shadowOf(screen).clickMenuItem(R.id.action_search);
        ((TextView) screen.getSupportActionBar().getCustomView().findViewById(R.id.auto_SearchBar)).setText("M7003");
        // Searching "M7003" leaves a single matching row.
        LabLogin.waitFor(() -> received.getChildCount() == 1);
        assertTrue(LabLogin.texts(received), LabLogin.texts(received).contains("ID-M7003"));
        // searching Rahul puts his row on that card; closing the search brings Priya's row back with its comment
        ((TextView) screen.getSupportActionBar().getCustomView().findViewById(R.id.auto_SearchBar)).setText("Rahul");
        LabLogin.waitFor(() -> LabLogin.texts(received).startsWith("Rahul Sharma"));
        // Selecting the search item a second time closes the search and restores both received
        // rows.
        shadowOf(screen).clickMenuItem(R.id.action_search);
        LabLogin.waitFor(() -> received.getChildCount() == 2);
        assertTrue(LabLogin.texts(received), LabLogin.texts(received).contains("Comments | Mild haemolysis"));
    }

    @Test
    public void afterSwitchingCentreTheReceivedTabListsThatCentresSamples() throws Exception {
        // Signs in as the lab user; the tap on the next line switches the dashboard to the
        // Whitefield centre before the accession screen opens.
        LabLogin.signIn("labadmin", "lab123");
        CenterSwitchTest.whitefield(Robolectric.buildActivity(dashboard.class).setup().get()).performClick();
        AccessionActivity screen = Robolectric.buildActivity(AccessionActivity.class).setup().get();
        final RecyclerView received = screen.findViewById(R.id.recyclerAccessedAccession);
        LabLogin.waitFor(() -> received.getChildCount() > 0);
        // The received list holds only the switched-to centre's samples: Mohan is shown and Priya
        // is not.
        assertTrue(LabLogin.texts(received), LabLogin.texts(received).contains("Mohan Das"));
        assertFalse(LabLogin.texts(received), LabLogin.texts(received).contains("Priya Nair"));
    }

    @Test
    public void afterTheScreenIsRecreatedAReceivedSampleLabelPrintsTheNamePattern() throws Exception {
        LabLogin.signIn("labadmin", "lab123");
        SignedIn.printerConnected();
        // recreate() destroys the activity and builds it again, so the print below runs in the
        // rebuilt screen.
        AccessionActivity screen = Robolectric.buildActivity(AccessionActivity.class).setup().recreate().get();
        final RecyclerView pending = screen.findViewById(R.id.recyclerPendingAccession);
        final RecyclerView received = screen.findViewById(R.id.recyclerAccessedAccession);
        LabLogin.waitFor(() -> pending.getChildCount() > 0 && received.getChildCount() > 0);
        // Priya Nair's sample M7003 on the bill printer ("Print anyway"): "Name (gender-age)", gender as one letter
        for (int i = 0; i < received.getChildCount(); i++)
            if (LabLogin.texts(received.getChildAt(i)).contains("ID-M7003")) received.getChildAt(i).findViewById(R.id.btnAction2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Running the main looper's pending work lets the print finish before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The label shows the name as "Name (gender-age)", with the gender as a single letter:
        // Priya becomes "Priya Nair (F-29)".
        assertTrue(BluetoothHelper.printed.toString(), BluetoothHelper.printed.toString().contains("Priya Nair (F-29)"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void yesterdayFilterEmptiesTheListAndIsKeptInTheAccessionRow() throws Exception {
        LabLogin.signIn("labadmin", "lab123");
        final AccessionActivity screen = Robolectric.buildActivity(AccessionActivity.class).setup().get();
        final RecyclerView pending = screen.findViewById(R.id.recyclerPendingAccession);
        LabLogin.waitFor(() -> pending.getChildCount() > 0);

        // Every dialog still showing after the menu tap gets its Yesterday entry tapped.
        shadowOf(screen).clickMenuItem(R.id.pref);
        // Both tabs answer the filter menu item; each shows its own filter dialog.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing()) {
                // The second child of the Yesterday row is its label.
                TextView word = (TextView) ((ViewGroup) d.findViewById(R.id.ll_prefYesterday)).getChildAt(1);
                // Running the looper lets the label be laid out before its lines are counted.
                shadowOf(Looper.getMainLooper()).idle();
                // The label fits on one line.
                assertEquals(1, word.getLineCount());
                Screens.tap(word);
            }
        // With no samples from yesterday, the empty-state layout appears.
        LabLogin.waitFor(() -> screen.findViewById(R.id.noDataLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noDataLayout).getVisibility());
        // The pending-samples filter is saved as 2 (Yesterday). The appointment filter stays 1, so
        // choosing a filter here leaves it unchanged.
        assertEquals(2, pref(screen, "PENDING_ACCESSION_PREF"));
        assertEquals(1, pref(screen, "PENDING_APPOINTMENT_PREF"));
    }

    /**
     * Reads the value from the first matching row. The preference must already exist, or getInt
     * fails on a cursor with no rows.
     */
    static int pref(AccessionActivity screen, String name) {
        Cursor c = new DatabaseHelper(screen).getReadableDatabase()
                .rawQuery("Select preferenceValue from preferences where preferenceName = ?", new String[]{name});
        c.moveToFirst();
        return c.getInt(0);
    }

    /** Taps an entry of the popup menu a row opened (its list in the newest window). */
    static void pick(AccessionActivity screen, String entry) {
        // The shadow window manager lists the added windows; the last one is the popup that was
        // opened most recently.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews();
        // Searches that window's view tree for its ListView.
        ListView list = list(windows.get(windows.size() - 1));
        // Entries are matched by the text their adapter item gives, and the click passes i as both
        // position and id. The row is taken with getChildAt(i), so the entry must be among the
        // rows laid out. If no entry matches, nothing is clicked.
        for (int i = 0; i < list.getCount(); i++)
            if (entry.equals(list.getAdapter().getItem(i).toString())) list.performItemClick(list.getChildAt(i), i, i);
    }

    /**
     * A depth-first search that returns the first ListView found, or null if the tree has none.
     */
    static ListView list(View view) {
        if (view instanceof ListView) return (ListView) view;
        // A child whose subtree holds a ListView is searched a second time to return that
        // ListView.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (list(((ViewGroup) view).getChildAt(i)) != null) return list(((ViewGroup) view).getChildAt(i));
        return null;
    }
}
