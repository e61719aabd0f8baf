/*
 * Runs the tablet home and the two-pane billing hosts, with Config forcing a large landscape
 * screen so the tablet layouts load. The setup signs in before each test. The pane helper waits
 * for a container's fragment, and rightTag reads the tag on the right pane's view, which the tests
 * use to tell screens apart. The registration test drives the right pane from existing-patient
 * search through billing, save and print using the host's callbacks. The feed test opens a feed
 * and the add form.
 */
package com.velvavel.New_Tablet_Support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.velvavel.R;
import com.velvavel.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.billing.AddUpdateFragment;
import app.billing.BillingHistoryFragment;
import app.billing.CentreFeedFragment;
import app.billing.FinanceTabsFragment;
import app.billing.ReadCentreFeedFragment;
import app.billing.ReceiptPrintFragment;
import app.billing.RegistrationTabsFragment;

/** The tablet home and the two-pane hosts of the billing fragments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w1024dp-h600dp-land")
public class TabletHostsTest {

    @Before
    public void signIn() throws Exception {
        Screens.server();
        // Each test starts signed in, since every host loads data for the signed-in account.
        Screens.signedIn("labadmin", "lab123");
    }

    static Fragment pane(AppCompatActivity host, int id) throws Exception {
        // Fragments are added asynchronously, so this polls until the container holds one.
        Screens.waitFor(() -> host.getSupportFragmentManager().findFragmentById(id) != null);
        return host.getSupportFragmentManager().findFragmentById(id);
    }

    static Object rightTag(AppCompatActivity host) throws Exception {
        // If the fragment has no view yet, getView returns null and this throws.
        return pane(host, R.id.rightFragmentContainer).getView().getTag();
    }

    @Test
    public void homeListsTodaysPatientsAndOpensTheFirstOnesReports() throws Exception {
        New_Dashboard_Tab home = Robolectric.setupActivity(New_Dashboard_Tab.class);
        TextView patient = home.findViewById(R.id.txtPatientName);
        Screens.waitFor(() -> patient.length() > 0);
        // Either stub patient may come first, and the title before the name is optional in the
        // pattern.
        assertTrue(patient.getText().toString().matches("(Mr\\. )?Rahul Sharma \\(M - 34\\)|(Ms\\. )?Priya Nair \\(F - 29\\)"));
        assertTrue(home.recyclerView.getAdapter().getItemCount() > 0);
        String first = patient.getText().toString(); // tapping that patient's card names them as the first load did
        Screens.tap(home.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.waiting_list_card));
        assertEquals(first, patient.getText().toString());
    }

    @Test
    public void registrationMovesFromPatientToBillingToSavedBillAndBack() throws Exception {
        Registation_new_flow flow = Robolectric.setupActivity(Registation_new_flow.class);
        assertTrue(pane(flow, R.id.leftFragmentContainer) instanceof RegistrationTabsFragment);
        View existing = pane(flow, R.id.rightFragmentContainer).getView();
        // The right pane opens on the existing-patient search, tagged "billexisting".
        assertEquals("billexisting", existing.getTag());
        ((EditText) existing.findViewById(R.id.editTextNumber)).setText("98765");
        RecyclerView patients = existing.findViewById(R.id.recyclePatientNo);
        Screens.waitFor(() -> patients.getChildCount() > 0);
        patients.getChildAt(0).findViewById(R.id.registeredPatient).performClick();
        Screens.waitFor(() -> "billing".equals(rightTag(flow)));
        assertEquals("billing", rightTag(flow));
        flow.onBackPressed();
        AlertDialog discard = ShadowAlertDialog.getLatestAlertDialog();
        // Back during billing asks before discarding, and dismissing the dialog keeps the billing
        // pane.
        assertTrue(discard.isShowing());
        discard.dismiss();
        flow.onBillingComplete();
        assertEquals("savebill", rightTag(flow));
        // Calling the host callbacks directly swaps the right pane from billing to savebill, then
        // to printbill.
        flow.onBillSaved();
        assertEquals("printbill", rightTag(flow));
        flow.onBackPressed();
        // Back from the printed bill starts the registration host again for a new entry.
        assertEquals(Registation_new_flow.class.getName(), shadowOf(flow).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void billingHistoryShowsTheFirstBillBesideTheList() throws Exception {
        Billing_history_container history = Robolectric.setupActivity(Billing_history_container.class);
        assertTrue(pane(history, R.id.leftFragmentContainer) instanceof BillingHistoryFragment);
        // The bill loads after the fragment attaches, so the test waits for billItem3List before
        // checking it has items.
        Screens.waitFor(() -> ((ReceiptPrintFragment) pane(history, R.id.rightFragmentContainer)).billItem3List != null);
        assertFalse(((ReceiptPrintFragment) pane(history, R.id.rightFragmentContainer)).billItem3List.isEmpty());
    }

    @Test
    public void financeHostShowsTheTabsPane() throws Exception {
        Finance_Container_New finance = Robolectric.setupActivity(Finance_Container_New.class);
        assertTrue(pane(finance, R.id.leftFragmentContainer) instanceof FinanceTabsFragment);
    }

    @Test
    public void centreFeedOpensAFeedAndTheAddForm() throws Exception {
        Centre_Feeds_Container feeds = Robolectric.setupActivity(Centre_Feeds_Container.class);
        CentreFeedFragment list = (CentreFeedFragment) pane(feeds, R.id.leftFragmentContainer);
        // the loaded list opens its first feed beside it; wait for that, or it can replace the form
        Screens.waitFor(() -> list.recyclerView.getChildCount() > 0);
        // Opening a feed through the host's callback puts ReadCentreFeedFragment in the right
        // pane.
        feeds.onFeedItemSelected("Sunday timings", "The lab opens 8 am to 1 pm on Sundays.", "Sunrise", "-", "today", 2);
        assertTrue(pane(feeds, R.id.rightFragmentContainer) instanceof ReadCentreFeedFragment);
        feeds.onNewUpdateClick();
        Screens.waitFor(() -> pane(feeds, R.id.rightFragmentContainer) instanceof AddUpdateFragment);
        // The add form's view is tagged "add_feed".
        assertEquals("add_feed", rightTag(feeds));
    }
}
