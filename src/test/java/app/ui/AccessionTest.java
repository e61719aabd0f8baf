package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.DrawerOptionActivities.AccessionActivity;
import com.velvavel.R;
import com.velvavel.dashboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.database.DatabaseHelper;

import labstub.LabServer;

/** J18 and J19: samples to receive and samples received (those of the centre switched to), against the lab server. */
@RunWith(RobolectricTestRunner.class)
public class AccessionTest {

    @Test
    public void pendingSampleIsReceivedAndReceivedOnesAreListed() throws Exception {
        final LabServer server = LabLogin.signIn("labadmin", "lab123");
        AccessionActivity screen = Robolectric.buildActivity(AccessionActivity.class).setup().get();
        final RecyclerView pending = screen.findViewById(R.id.recyclerPendingAccession);
        final RecyclerView received = screen.findViewById(R.id.recyclerAccessedAccession);
        LabLogin.waitFor(() -> pending.getChildCount() > 0 && received.getChildCount() > 1);

        assertTrue(LabLogin.texts(pending), LabLogin.texts(pending).contains("Fasting Blood Sugar"));
        assertTrue(LabLogin.texts(received), LabLogin.texts(received).contains("Priya Nair"));
        assertTrue(LabLogin.texts(received), LabLogin.texts(received).contains("ID-M7003"));

        pending.getChildAt(0).findViewById(R.id.btnAction1).performClick();
        LabLogin.waitFor(() -> pending.getChildCount() == 0);
        assertEquals(1, server.row("reports", "labReportId", 82).optInt("accessed"));
    }

    @Test
    public void afterSwitchingCentreTheReceivedTabListsThatCentresSamples() throws Exception {
        LabLogin.signIn("labadmin", "lab123");
        CenterSwitchTest.whitefield(Robolectric.buildActivity(dashboard.class).setup().get()).performClick();
        AccessionActivity screen = Robolectric.buildActivity(AccessionActivity.class).setup().get();
        final RecyclerView received = screen.findViewById(R.id.recyclerAccessedAccession);
        LabLogin.waitFor(() -> received.getChildCount() > 0);
        assertTrue(LabLogin.texts(received), LabLogin.texts(received).contains("Mohan Das"));
        assertFalse(LabLogin.texts(received), LabLogin.texts(received).contains("Priya Nair"));
    }

    @Test
    public void yesterdayFilterEmptiesTheListAndIsKeptInTheAccessionRow() throws Exception {
        LabLogin.signIn("labadmin", "lab123");
        final AccessionActivity screen = Robolectric.buildActivity(AccessionActivity.class).setup().get();
        final RecyclerView pending = screen.findViewById(R.id.recyclerPendingAccession);
        LabLogin.waitFor(() -> pending.getChildCount() > 0);

        shadowOf(screen).clickMenuItem(R.id.pref);
        // Both tabs answer the filter menu item; each shows its own filter dialog.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing()) d.findViewById(R.id.ll_prefYesterday).performClick();
        LabLogin.waitFor(() -> screen.findViewById(R.id.noDataLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noDataLayout).getVisibility());
        assertEquals(2, pref(screen, "PENDING_ACCESSION_PREF"));
        assertEquals(1, pref(screen, "PENDING_APPOINTMENT_PREF"));
    }

    static int pref(AccessionActivity screen, String name) {
        Cursor c = new DatabaseHelper(screen).getReadableDatabase()
                .rawQuery("Select preferenceValue from preferences where preferenceName = ?", new String[]{name});
        c.moveToFirst();
        return c.getInt(0);
    }
}
