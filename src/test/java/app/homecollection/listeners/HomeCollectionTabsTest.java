package app.homecollection.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.HomeCollection.HomeCollections;
import com.velvavel.HomeCollection.UnassignedHCList;
import com.velvavel.DrawerOptionActivities.DrawerScreens;
import com.velvavel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.report.ui.P5Screens;
import labstub.LabServer;

/** J35 requests, unassigned and ongoing tabs; J36 a collecting person takes an unassigned collection. */
@RunWith(RobolectricTestRunner.class)
public class HomeCollectionTabsTest {

    static View card(View list, int position) {
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void adminApprovesARequestAndAssignsACollectingPerson() throws Exception {
        LabServer server = DrawerScreens.signedIn("labadmin", "lab123");
        HomeCollections tabs = Robolectric.setupActivity(HomeCollections.class);
        View requests = tabs.findViewById(R.id.hcRequestRecyclerView), unassigned = tabs.findViewById(R.id.unassignedHCRecyclerView);
        DrawerScreens.waitFor(() -> P5Screens.texts(requests).contains("Priya Nair") && P5Screens.texts(unassigned).contains("Rahul Sharma"));

        card(requests, 1).findViewById(R.id.txtReschedule).performClick();
        assertEquals("Select From Time", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtHeader)).getText().toString());
        card(unassigned, 1).findViewById(R.id.txtReschedule).performClick();
        assertEquals("Select From Date", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtHeader)).getText().toString());
        card(requests, 1).findViewById(R.id.txtApprove).performClick();
        DrawerScreens.waitFor(() -> server.row("homeCollections", "id", 101).optInt("confirmationFlag") == 1);
        assertEquals(1, server.row("homeCollections", "id", 101).getInt("confirmationFlag"));

        DrawerScreens.waitFor(() -> P5Screens.texts(tabs.findViewById(R.id.unassignedHCRecyclerView)).contains("Priya Nair"));
        card(tabs.findViewById(R.id.unassignedHCRecyclerView), 1).findViewById(R.id.txtAssign).performClick();
        Dialog persons = ShadowDialog.getLatestDialog();
        assertTrue(P5Screens.texts(persons.findViewById(R.id.layoutInflateList)).startsWith("Ravi Kumar|"));
        persons.findViewById(R.id.layoutMain).performClick();
        DrawerScreens.waitFor(() -> server.row("homeCollections", "id", 101).optInt("collectingPersonId") == 103);
        assertEquals(103, server.row("homeCollections", "id", 101).getInt("collectingPersonId"));
    }

    @Test
    public void collectingPersonTakesAnUnassignedCollection() throws Exception {
        LabServer server = DrawerScreens.signedIn("ravi", "cp123");
        UnassignedHCList unassigned = Robolectric.setupActivity(UnassignedHCList.class);
        DrawerScreens.waitFor(() -> P5Screens.texts(unassigned.recyclerView).contains("Rahul Sharma"));
        View self = card(unassigned.recyclerView, 1).findViewById(R.id.txtAssign);
        assertEquals("Self Assign", ((TextView) self).getText().toString());
        self.performClick();
        DrawerScreens.waitFor(() -> server.row("homeCollections", "id", 102).optInt("collectingPersonId") == 103);
        assertEquals(103, server.row("homeCollections", "id", 102).getInt("collectingPersonId"));
    }
}
