/*
 * Tests the home-collection screens for an admin and for a collecting person, against a LabServer
 * stub whose tables are edited before screens load. The admin test checks the tab count, one
 * collection's formatted details, and a refresh that picks up a newly added collecting person. The
 * collecting-person test reorders and edits stub rows, then checks the assigned list's order and
 * due text. It then starts a collection, completes it with one of two samples ticked, and checks
 * the completed list and an assignment from the unassigned list.
 */
package com.velvavel.HomeCollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.R;
import com.velvavel.Screens;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import labstub.LabServer;

/** Admin and collecting person: lists, details, start and complete a collection. */
@RunWith(RobolectricTestRunner.class)
public class HomeCollectionTest {

    /**
     * Reads a TextView's text by id, for use inside wait conditions and assertions.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void adminSeesTheTabsDetailsAndCollectingPersons() throws Exception {
        LabServer server = Screens.server();
        Screens.signedIn("labadmin", "lab123");
        HomeCollections tabs = Robolectric.setupActivity(HomeCollections.class);
        // The admin view has three tabs.
        assertEquals(3, tabs.viewPager.getAdapter().getCount());

        ViewDetailsActivity details = Robolectric.buildActivity(ViewDetailsActivity.class,
                new Intent().putExtra("homeCollectionId", 102)).setup().get();
        // Details load asynchronously, so the test waits for the name before checking exact
        // formats.
        Screens.waitFor(() -> text(details, R.id.txtFullName).contains("Rahul Sharma"));
        // The expected format is title, name, then gender and age in parentheses.
        assertEquals("Mr. Rahul Sharma ( M-34 )", text(details, R.id.txtFullName));
        assertEquals("7, HAL 2nd Stage, Indiranagar", text(details, R.id.txtAddress));
        assertEquals("10:00 AM - 11:00 AM", text(details, R.id.txtTime));

        CollectingPersonList persons = Robolectric.setupActivity(CollectingPersonList.class);
        assertEquals("Ravi Kumar", persons.fullList.get(0).title);
        // a pull brings in a new collecting person, listed once beside Ravi
        server.table("users").put(new JSONObject().put("labUserId", 104).put("name", "Anil Das").put("isCollectingPerson", 1).put("labs", new JSONArray().put(1)));
        persons.onRefresh();
        // The 3000 ms idle lets delayed refresh work finish before the list size is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Screens.waitFor(() -> persons.fullList.size() > 1);
        // Two rows means the new person was added once and the earlier entry was not duplicated.
        assertEquals(2, ((RecyclerView) persons.findViewById(R.id.recyclerCpList)).getAdapter().getItemCount());
    }

    @Test
    public void collectingPersonStartsAndCompletesTheAssignedCollection() throws Exception {
        LabServer server = Screens.server();
        Screens.signedIn("ravi", "cp123");
        // a collection stored later for earlier in the day is listed first
        server.table("homeCollections").put(new JSONObject(server.row("homeCollections", "id", 103).toString()).put("id", 105).put("startTime", server.row("homeCollections", "id", 104).get("startTime")));
        // an unpaid bill that has no advance field shows its whole total as due
        server.row("bills", "Id", 62).remove("billAdvance");
        AssignedHC assigned = Robolectric.setupActivity(AssignedHC.class);
        Screens.waitFor(() -> !assigned.appointments.isEmpty());
        assertEquals("Priya Nair", assigned.appointments.get(0).name);
        assertEquals("07:00 AM", assigned.appointments.get(0).startTimeText);
        // Position 1 holds the bill without an advance, so its whole total of 600 is shown as due.
        assertEquals("Due - \u20b9 600", ((TextView) ((RecyclerView) assigned.findViewById(R.id.assignedRecyclerView)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txtPaidStatus)).getText().toString());

        CollectingPersonViewDetails details = Robolectric.buildActivity(CollectingPersonViewDetails.class,
                new Intent().putExtra("homeCollectionId", 103)).setup().get();
        Screens.waitFor(() -> text(details, R.id.txtFullName).contains("Priya Nair"));
        details.findViewById(R.id.txtStartHC).performClick();
        Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Home collection start successfully.", ShadowToast.getTextOfLatestToast());
        // Starting sets inProgressFlag to 1 on the stub's collection row.
        assertEquals(1, server.row("homeCollections", "id", 103).getInt("inProgressFlag"));

        // of the collection's two samples only the one ticked is collected
        server.row("reports", "labReportId", 83).put("sampleCollected", 0);
        // A second sample is made by copying report 83 under id 86 with its own autoSampleID, so
        // the collection has two samples.
        server.table("reports").put(new JSONObject(server.row("reports", "labReportId", 83).toString()).put("labReportId", 86).put("autoSampleID", 1006));
        // A fresh activity is built so it loads the collection with inProgressFlag already 1.
        CollectingPersonViewDetails started = Robolectric.buildActivity(CollectingPersonViewDetails.class,
                new Intent().putExtra("homeCollectionId", 103)).setup().get();
        Screens.waitFor(() -> started.inProgressFlag == 1);
        started.findViewById(R.id.hc_sample_more_details).performClick();
        ((CheckBox) started.moreDetailsLayout.getChildAt(0).findViewById(R.id.hc_sample_selection)).setChecked(true);
        started.markAsDoneView.performClick();
        // The first press is expected to leave collectionStarted true, and completion follows only
        // after an amount is entered.
        assertTrue(started.collectionStarted);
        // a decimal point typed after the zero
        started.amountEdit.setText("0.");
        // Typing "0." first, then "100", exercises the amount field's handling of a decimal point.
        started.amountEdit.setText("100");
        started.markAsDoneView.performClick();
        Screens.waitFor(() -> server.row("homeCollections", "id", 103).optInt("completionFlag") == 1);
        assertEquals(1, server.row("homeCollections", "id", 103).getInt("completionFlag"));
        assertEquals(1, server.row("reports", "labReportId", 83).getInt("sampleCollected"));
        // The unticked copy stays at 0, so only ticked samples are sent as collected.
        assertEquals(0, server.row("reports", "labReportId", 86).getInt("sampleCollected"));

        CompletedHCList completed = Robolectric.setupActivity(CompletedHCList.class);
        // The completed list loads after start, so the test waits for both entries.
        Screens.waitFor(() -> completed.hcList != null && completed.hcList.size() == 2);
        assertEquals(2, completed.hcList.size());

        UnassignedHCList unassigned = Robolectric.setupActivity(UnassignedHCList.class);
        RecyclerView open = unassigned.findViewById(R.id.unassignedRecyclerView);
        Screens.waitFor(() -> open.getChildCount() > 1);
        open.getChildAt(1).findViewById(R.id.txtAssign).performClick();
        // The assignment reaches the stub asynchronously, so the test polls the row for collecting
        // person 103.
        Screens.waitFor(() -> server.row("homeCollections", "id", 102).optInt("collectingPersonId") == 103);
        assertEquals(103, server.row("homeCollections", "id", 102).getInt("collectingPersonId"));
    }
}
