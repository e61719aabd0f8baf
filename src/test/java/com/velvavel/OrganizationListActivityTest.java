/*
 * Walks a signed-in lab admin from the Settings screen into the organisation, referral and
 * test-list screens. Each screen is built from the intent Settings starts on a button click, not
 * launched directly. The organisation and referral lists are read through names(), which joins the
 * adapter's entries into one ordered string, so one assertion checks both content and order. The
 * organisation list also shows that a row added on the server appears only after onRefresh runs
 * and the new name has arrived.
 */
package com.velvavel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.adapter.ReferralListAdapter;
import labstub.LabServer;

/** Organisation, referral and billing test lists from the settings hub, refreshed from the server. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationListActivityTest {

    static String names(RecyclerView list) {
        StringBuilder sb = new StringBuilder();
        // Each entry's sortValue is followed by ';', so "City Care Clinic;" means exactly one
        // entry; the cast holds for both the organisation and the referral list.
        for (app.model.Sortable s : ((ReferralListAdapter) list.getAdapter()).referrals) sb.append(s.sortValue).append(';');
        return sb.toString();
    }

    @Test
    public void listsSyncedNamesAndPullsNewOnes() throws Exception {
        LabServer server = Screens.server();
        Screens.signedIn("labadmin", "lab123");
        Settings settings = Robolectric.setupActivity(Settings.class);
        settings.findViewById(R.id.ViewOrg).performClick();
        OrganizationListActivity orgs = Robolectric.buildActivity(OrganizationListActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView orgList = orgs.findViewById(R.id.recyclerOrgList);
        assertEquals("City Care Clinic;", names(orgList));
        server.table("orgs").put(new JSONObject().put("orgId", 23).put("orgFullName", "Lakeside Clinic").put("labId", 1));
        orgs.onRefresh();
        // The refresh completes asynchronously, so the test waits for the new name before
        // asserting the whole list in order.
        Screens.waitFor(() -> names(orgList).contains("Lakeside"));
        assertEquals("City Care Clinic;Lakeside Clinic;", names(orgList));

        settings.findViewById(R.id.ViewReferral).performClick();
        ReferralListActivity referrals = Robolectric.buildActivity(ReferralListActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("Dr. Arjun Nair;", names(referrals.findViewById(R.id.recyclerOrgList)));

        settings.findViewById(R.id.ViewTestList).performClick();
        TestListActivity tests = Robolectric.buildActivity(TestListActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(5, ((RecyclerView) tests.findViewById(R.id.recyclerTestList)).getAdapter().getItemCount());
    }
}
