/*
 * Robolectric tests of tablet patient registration and billing on Registation_new_flow, which
 * swaps panes as the user moves from search to tests to payment. Each test seeds the stub server
 * or registration preferences before the activity is built, then waits for each pane's views to
 * exist before using them. Saved bills are checked by reading the row added to the server's bills
 * table at the index equal to the row count taken before saving. The pick helper fills
 * autocomplete fields through their real drop-down. Other tests cover the validation messages, the
 * add-organisation and add-referral dialogs, name formatting and the indirect-number dialog's
 * layout.
 */
package app.billing;

import static app.billing.TabletSession.texts;
import static app.billing.TabletSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.New_Tablet_Support.Registation_new_flow;
import com.velvavel.R;
import com.velvavel.Screens;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import app.util.AppUtils;
import labstub.LabServer;

// Tablet registration and billing of an existing patient, from search to the printed-bill page.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w1024dp-h600dp-land")
public class RegistrationTabletTest {

    @Test
    public void billsAnExistingPatientAndShowsTheBill() throws Exception {
        LabServer server = Screens.server();
        // The flag is set before sign-in so the session starts as a collection centre.
        server.row("users", "username", "labadmin").put("isCollectionCenter", 1); // a collection centre, which bills no organisation
        Screens.signedIn("labadmin", "lab123");
        Registation_new_flow host = Robolectric.buildActivity(Registation_new_flow.class).setup().get();

        ((EditText) host.findViewById(R.id.editTextNumber)).setText("9876543");
        // Typing part of the number starts a search whose matches fill this list.
        RecyclerView patients = host.findViewById(R.id.recyclePatientNo);
        // The search answers asynchronously, so the list is read only once its adapter has rows.
        waitFor(() -> patients.getAdapter() != null && patients.getAdapter().getItemCount() > 0);
        // the number field sits above the patients it finds, as on the phone
        assertTrue(host.findViewById(R.id.editTextNumber).getBottom() <= patients.getTop());
        assertFalse(host.findViewById(R.id.progressregistration).isShown()); // nothing still turning under the found patients
        // The RecyclerView is measured and laid out by hand, at 1000 by 2000, so it creates child
        // views; until layout, getChildAt(0) can return null.
        patients.measure(0, 0);
        patients.layout(0, 0, 1000, 2000);
        patients.getChildAt(0).findViewById(R.id.registeredPatient).performClick();
        // Picking the patient swaps in the tests pane, whose views exist only after the swap.
        waitFor(() -> host.findViewById(R.id.autoCompleteTestName) != null);
        assertFalse(host.findViewById(R.id.progressBilling).isShown()); // nor on the tests pane

        AutoCompleteTextView test = host.findViewById(R.id.autoCompleteTestName);
        test.setText("Complete Blood Count");
        // The Done action submits the typed test name to the bill.
        test.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The first save click moves on to the payment pane. The same id is clicked again below to
        // store the bill.
        host.findViewById(R.id.layoutSaveBill).performClick();
        waitFor(() -> host.findViewById(R.id.editTextAmountPaid) != null);

        // A collection centre bills no organisation, so the organisation field stays hidden.
        assertFalse(host.findViewById(R.id.editTextAddOrganization).isShown());
        assertFalse(host.findViewById(R.id.progressSaveBill).isShown()); // nor on the save-bill pane
        ((EditText) host.findViewById(R.id.editTextAmountPaid)).setText("200");
        // The row count taken before saving is the index at which the new bill will appear.
        int bills = server.table("bills").length();
        host.findViewById(R.id.layoutSaveBill).performClick();
        waitFor(() -> host.findViewById(R.id.txtbillId) != null);

        JSONObject bill = server.table("bills").getJSONObject(bills);
        assertEquals(51, bill.getInt("patientId"));
        // 350 is the fee of the one test added; with 200 paid, the page must show ₹150 pending.
        assertEquals(350, bill.getInt("billTotalAmount"));
        assertEquals(200, bill.getInt("billAdvance"));
        String page = texts(host.findViewById(R.id.rightFragmentContainer));
        // The page's label has two spaces before the colon, so the expected text keeps them.
        assertTrue(page, page.contains("Bill Id  : " + bill.getInt("Id")) && page.contains("Pending : ₹150"));
        Screens.tap(host.findViewById(R.id.layoutRegister));
        waitFor(() -> host.findViewById(R.id.editTextPatientName) != null);
        assertFalse(host.findViewById(R.id.editTextAddOrganization).isShown());
        assertFalse(host.findViewById(R.id.progressRegistration).isShown()); // nor on the register pane
    }

    @Test
    public void savedBillRefusesOverpaymentAndCarriesThePickedOrganisationReferralAndMode() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        LabServer server = TabletSession.start(ctx);
        // The preferences carry what the search and tests panes would have stored: the patient, a
        // token and a response listing one test at 350. onBillingComplete can then open the
        // payment pane directly.
        ctx.getSharedPreferences(AppUtils.registrationPreferencesName, 0).edit().putInt("patientId", 51).putString("PatientFullName", "Rahul Sharma").putString("token", "labadmin-1")
                .putString("jsonResponse", "{\"code\":200,\"billTotal\":350,\"testList\":[{\"testId\":41,\"testName\":\"Complete Blood Count\",\"testAmount\":350,\"testQuantity\":1}]}").commit();
        Registation_new_flow host = Robolectric.buildActivity(Registation_new_flow.class).setup().get();
        host.onBillingComplete();
        waitFor(() -> host.findViewById(R.id.editTextAmountPaid) != null);
        // The count is taken before the refused save, so the later wait proves only the accepted
        // save added a row.
        int bills = server.table("bills").length();
        EditText paid = host.findViewById(R.id.editTextAmountPaid);
        paid.setText("400");
        host.findViewById(R.id.layoutSaveBill).performClick();
        // 400 exceeds the 350 total, so the field gets this error instead of a save.
        assertEquals("Amount cannot be greater than total amount", paid.getError().toString());

        // 350 equals the total and is accepted.
        paid.setText("350");
        pick(host.findViewById(R.id.editTextAddOrganization), "City", "City Care Clinic"); // the lab's own, offered as a name is typed
        pick(host.findViewById(R.id.editTextAddReferral), "Dr. Ar", "Dr. Arjun Nair");
        ((Spinner) host.findViewById(R.id.spinnerPaymentMode)).setSelection(6);
        host.findViewById(R.id.layoutSaveBill).performClick();
        // Saving is asynchronous, so the test waits for exactly one new row.
        waitFor(() -> server.table("bills").length() == bills + 1);
        JSONObject bill = server.table("bills").getJSONObject(bills);
        // 21 and 12 are the server ids of the organisation and referral doctor picked above;
        // position 6 of the mode spinner is stored as ONLINE.
        assertEquals(21, bill.getInt("orgId"));
        assertEquals(12, bill.getInt("docId"));
        assertEquals("ONLINE", bill.getString("billPaymentType"));
        assertEquals(350, bill.getInt("billAdvance"));
    }

    // Types the start of a name and taps the suggestion the drop-down offers.
    static void pick(AutoCompleteTextView field, String typed, String offered) throws Exception {
        // The field is scrolled into view first so the tap lands on it and gives it focus.
        Screens.scrollTo(field);
        Screens.tap(field);
        field.setText(typed);
        // The adapter filters asynchronously; the drop-down is built only after it has matches.
        waitFor(() -> field.getAdapter().getCount() > 0);
        field.showDropDown(); // as the filter's result does on a device (Robolectric keeps the window's visibility GONE)
        // The drop-down's list is reached through the latest popup Robolectric tracked.
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        waitFor(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        // The cast assumes each drop-down row is a bare TextView.
        assertEquals(offered, ((TextView) row).getText().toString());
        Screens.tap(row);
        // Tapping the row must write the offered text into the field.
        assertEquals(offered, field.getText().toString());
    }

    @Test
    public void registerNewAddsAnOrganisationAndAReferral() throws Exception {
        LabServer server = TabletSession.start(RuntimeEnvironment.getApplication());
        Registation_new_flow host = Robolectric.buildActivity(Registation_new_flow.class).setup().get();
        Screens.tap(host.findViewById(R.id.layoutRegister));
        // The register pane is swapped in, so its add button is waited for before use.
        waitFor(() -> host.findViewById(R.id.btnAddOrganizationName) != null);
        View add = host.findViewById(R.id.btnAddOrganizationName);
        Screens.scrollTo(add);
        Screens.tap(add);
        // The add button opens a dialog, which getLatestDialog returns.
        Dialog org = ShadowDialog.getLatestDialog();
        ((EditText) org.findViewById(R.id.editTextOrgName)).setText("Lakeside Clinic");
        ((EditText) org.findViewById(R.id.editTextContactNoorg)).setText("9876512345");
        Screens.tap(org.findViewById(R.id.btnSave));
        View addReferral = host.findViewById(R.id.btnAddReferralName);
        Screens.scrollTo(addReferral);
        Screens.tap(addReferral);
        Dialog referral = ShadowDialog.getLatestDialog();
        ((EditText) referral.findViewById(R.id.editReferralName)).setText("Dr Kavya Menon");
        ((EditText) referral.findViewById(R.id.editTextContactNo)).setText("9876512346");
        Screens.tap(referral.findViewById(R.id.btnSave));
        // Each name must appear in exactly one row, so a save that stored it twice fails too.
        waitFor(() -> server.rows("orgs", o -> o.optString("orgFullName").equals("Lakeside Clinic")).size() == 1
                && server.rows("doctors", d -> d.optString("docFullName").equals("Dr Kavya Menon")).size() == 1);
        AutoCompleteTextView referralField = host.findViewById(R.id.editTextAddReferral);
        // The new referral is written into the field only after its save completes, so the field
        // is polled until it has text.
        Screens.waitFor(() -> referralField.length() > 0);
        assertEquals("Dr Kavya Menon", referralField.getText().toString());
    }

    @Test
    public void aNameHoldingTitleLettersKeepsItsFirstWord() throws Exception {
        TabletSession.start(RuntimeEnvironment.getApplication());
        Registation_new_flow host = Robolectric.buildActivity(Registation_new_flow.class).setup().get();
        Screens.tap(host.findViewById(R.id.layoutRegister));
        waitFor(() -> host.findViewById(R.id.editTextPatientName) != null);
        EditText name = host.findViewById(R.id.editTextPatientName);
        // The expected text equals what was typed, so formatting must leave both words as they
        // are.
        name.setText("Andrew Fernandes");
        host.findViewById(R.id.editTextPatientEmail).requestFocus(); // moving on formats the name
        assertEquals("Andrew Fernandes", name.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the hint is measured as on a device
    public void aPatientWithoutANumberIsAskedForAnIndirectNumberWhoseHintShowsWhole() throws Exception {
        // The lab's indirect number is set empty before sign-in, so the registration works from
        // that setting.
        Screens.server().row("labs", "labId", 1).put("indirectRegNo", "");
        Screens.signedIn("labadmin", "lab123");
        Registation_new_flow host = Robolectric.buildActivity(Registation_new_flow.class).setup().get();
        Screens.tap(host.findViewById(R.id.layoutRegister));
        waitFor(() -> host.findViewById(R.id.editTextPatientName) != null);
        ((EditText) host.findViewById(R.id.editTextPatientName)).setText("Anil Kumar");
        // Billing a patient entered without a mobile number opens the indirect-number dialog.
        Screens.scrollTo(host.findViewById(R.id.billingLayout));
        Screens.tap(host.findViewById(R.id.billingLayout));
        EditText number = ShadowDialog.getLatestDialog().findViewById(R.id.txtViewPhoneNumberIndirectRegistration);
        // Width is 0 until the dialog is laid out, so the test waits before measuring.
        waitFor(() -> number.getWidth() > 0);
        // The field must fit the whole hint plus its padding. For a hint measuring 300 px with 20
        // px padding on each side, the width must be at least 340.
        assertTrue(number.getWidth() >= number.getPaint().measureText(number.getHint().toString()) + number.getTotalPaddingLeft() + number.getTotalPaddingRight());
    }
}
