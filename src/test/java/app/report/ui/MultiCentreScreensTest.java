/*
 * Drives the multi-centre dashboard, finance and daily insight activities under Robolectric, and
 * checks what a user would see and what the screens store or start. Each test signs in, and some
 * edit the LabServer rows first, before the activity is set up, so its first load already uses
 * those changes. Results appear asynchronously, so each test polls with waitFor until a known text
 * shows. The visible text under a root view is read as one pipe-joined string from P5Screens.texts
 * and matched against expected fragments. The last test checks a comparator and the pager adapter
 * directly.
 */
package app.report.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvavel.MultiCentre.Dashboard_MultiCentre;
import com.velvavel.MultiCentre.DailyInsight_Multicentre;
import com.velvavel.MultiCentre.Finance_Multicentre;
import com.velvavel.DrawerOptionActivities.DrawerScreens;
import com.velvavel.DrawerOptionActivities.FinanceTest;
import com.velvavel.R;
import com.velvavel.Screens;
import com.velvavel.SlidingReportView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.database.DatabaseHelper;
import app.model.TimeSlot;
import labstub.LabServer;

/** Multi-centre waiting list (lab user; doctor of two centres, a referral doctor at the second), multi-centre finance, multi-centre insight cards. */
@RunWith(RobolectricTestRunner.class)
public class MultiCentreScreensTest {

    @Test
    public void waitingListOpensAPatientsReportsAndKeepsTheRangePicked() throws Exception {
        // Sign-in happens before setupActivity, so the dashboard builds its lists for the lab user
        // as it is created.
        DrawerScreens.signedIn("labadmin", "lab123");
        Dashboard_MultiCentre screen = Robolectric.setupActivity(Dashboard_MultiCentre.class);
        View page = screen.findViewById(R.id.recycleDashboard);
        // The list fills after loading, so the test polls for a known name; reading the text at
        // once could find an empty list.
        DrawerScreens.waitFor(() -> P5Screens.texts(page).contains("Rahul Sharma"));
        // startsWith fixes the order: the pending header and Rahul's card come before the approved
        // section. The full text is passed as the failure message so a mismatch shows what was
        // rendered.
        assertTrue(P5Screens.texts(page), P5Screens.texts(page).startsWith("PENDING APPROVALS|Rahul Sharma|Male - 34||1 / 2|APPROVED REPORTS|Priya Nair|"));

        ((RecyclerView) page).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.waiting_list_card).performClick();
        // The tapped card is at adapter position 1, with the header at 0. It starts
        // SlidingReportView with both of the patient's report ids, and the name extra shortens
        // "Male - 34" to "(M - 34)".
        Intent report = shadowOf(screen).getNextStartedActivity();
        assertEquals(SlidingReportView.class.getName(), report.getComponent().getClassName());
        assertEquals("[81, 82]", Arrays.toString(report.getIntArrayExtra("Array_Report_ID")));
        assertEquals("Rahul Sharma (M - 34)", report.getStringExtra("Name"));

        // The dashboard's page fragment is the first in the fragment manager, and the settings
        // item is passed to it directly instead of through a shown menu.
        DashboardFragment fragment = (DashboardFragment) screen.getSupportFragmentManager().getFragments().get(0);
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        fragment.settingsDialog.findViewById(R.id.ll_prefYesterday).performClick();
        // Choosing Yesterday stores 2 as the waiting-list preference in the local database and
        // also renames the action bar title.
        assertEquals(2, new DatabaseHelper(screen).getMulticenterWaitingPref());
        assertEquals("Yesterday", screen.getSupportActionBar().getTitle());
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp-xxhdpi") // a phone tall enough for the range dialog's Custom row
    public void aDoctorOfTwoCentresGetsAPageForEachAndSignsInToTheSecondsWaitingList() throws Exception {
        // All server edits below must come before signing in and setting up the activity, because
        // the first load reads them.
        LabServer server = Screens.server();
        server.row("users", "username", "drmehta.wf").put("isReferral", 1); // a referral doctor at Whitefield, where Mohan has a report not yet filled
        // The copy is parsed from report 85's JSON text, so it is a separate object: setting id 86
        // and empty values leaves 85 unchanged.
        server.table("reports").put(new JSONObject(server.row("reports", "labReportId", 85).toString()).put("labReportId", 86).put("values", new JSONObject()));
        for (int id : new int[] {81, 82}) Screens.twoYearsBack(server.row("reports", "labReportId", id)); // today lists Priya alone
        server.row("reports", "labReportId", 83).put("isSigned", 0); // her report waits for signing, as his do
        Screens.signedIn("drmehta", "doc123");
        Dashboard_MultiCentre screen = Robolectric.setupActivity(Dashboard_MultiCentre.class);
        // One page for each centre the doctor belongs to.
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.slidepagerd)).getAdapter().getCount());
        View pages = screen.findViewById(R.id.slidepagerd);
        // The first page has loaded once Priya is shown; the range change below acts on a filled
        // list.
        DrawerScreens.waitFor(() -> P5Screens.texts(pages).contains("Priya Nair"));
        // a custom range from 2000 puts Rahul on the card Priya's had, which named no referral doctor; his card names his
        DashboardFragment first = (DashboardFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // Settings is opened on the first centre's fragment, so the custom range applies to that
        // page.
        first.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        Screens.tap(first.settingsDialog.findViewById(R.id.ll_prefCustom));
        // Custom opens the date pickers. Only the first is moved back to 1 January 2000, with
        // month 0 because DatePicker months count from zero, and each picker is then confirmed.
        List<DatePickerDialog> pickers = Screens.datePickers(screen.getSupportFragmentManager());
        pickers.get(0).getDatePicker().updateDate(2000, 0, 1);
        for (DatePickerDialog picker : pickers) Screens.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        DrawerScreens.waitFor(() -> P5Screens.texts(pages).contains("Rahul Sharma"));
        // Rahul's card now carries the referral doctor's name line, which Priya's card did not
        // have.
        assertTrue(P5Screens.texts(pages), P5Screens.texts(pages).contains("PENDING APPROVALS|Rahul Sharma|Male - 34|Dr. Arjun Nair||2 / 3|Priya Nair|"));
        // The second fragment is the second centre's page. It offers a sign-in form with that
        // centre's username filled in, and only the password is entered.
        DashboardFragment second = (DashboardFragment) screen.getSupportFragmentManager().getFragments().get(1);
        assertEquals("drmehta.wf", second.etUsername.getText().toString());
        second.etPassword.setText("doc123");
        // Submitting signs in to the second centre; its list is awaited through Mohan's name.
        second.btnSubmit.performClick();
        DrawerScreens.waitFor(() -> P5Screens.texts(pages).contains("Mohan Das"));
        assertTrue(P5Screens.texts(pages), P5Screens.texts(pages).contains("Mohan Das"));
        // as a referral doctor there he sees only Mohan's completed report, as on the phone
        ((ViewPager) pages).setCurrentItem(1, false);
        RecyclerView list = ((DashboardFragment) screen.getSupportFragmentManager().getFragments().get(1)).recyclerView;
        // RecyclerView binds its rows after the page switch, so the test waits for the view holder
        // at position 1 before tapping it.
        DrawerScreens.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        Screens.tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.waiting_list_card));
        // Only report 85 is opened. The new report 86 with empty values is left out for the
        // referral doctor.
        assertEquals("[85]", Arrays.toString(shadowOf(screen).getNextStartedActivity().getIntArrayExtra("Array_Report_ID")));
    }

    @Test
    public void financeShowsEachCentresBillsAndTheirDistribution() throws Exception {
        DrawerScreens.signedIn("labadmin", "lab123");
        Finance_Multicentre screen = Robolectric.setupActivity(Finance_Multicentre.class);
        // The whole finance layout is read as text, so every section's figures can be matched at
        // once.
        View page = screen.findViewById(R.id.allgone);
        // "Walk-in" marks the end of loading; the checks that follow read a single snapshot of the
        // text.
        DrawerScreens.waitFor(() -> P5Screens.texts(page).contains("Walk-in"));
        String shown = P5Screens.texts(page);
        // The day's totals add up the two bills: billed 500 + 600 = 1,100 and collected 0 + 400 =
        // 400.
        assertTrue(shown, shown.contains("Rahul Sharma (Bill Id : 61)|500 / 0|"));
        assertTrue(shown, shown.contains("1,100 / 400|₹|Priya Nair (Bill Id : 62)|600 / 400|"));
        // The company breakdown credits Priya's 600 bill to City Care Clinic.
        assertTrue(shown, shown.contains("City Care Clinic|₹600|"));
        assertTrue(shown, shown.contains("Billed |₹|1,100| Collected |"));
        // The Cashflow tab reloads the list with payments instead of bills.
        Screens.tap(screen.findViewById(R.id.layoutCashflow));
        // The day total 700 is 200 + 500. Bill 62 is listed before bill 61, the descending order
        // checked in the last test.
        String cash = "|700|₹|Priya Nair (Bill Id : 62)|200|₹|Rahul Sharma (Bill Id : 61)|500|"; // today's payments: one day, its sum
        DrawerScreens.waitFor(() -> P5Screens.texts(page).contains(cash));
        assertTrue(P5Screens.texts(page), P5Screens.texts(page).contains(cash));
        // Each of the two payments becomes its own point, so the chart list holds 2 items.
        assertEquals(2, ((FinanceFragment) screen.getSupportFragmentManager().getFragments().get(0)).cashChartItems.size()); // a point of each on the hourly chart
        Screens.tap(screen.findViewById(R.id.layoutBilling));

        // The first child of the billing list is a day row. It is scrolled into view before its
        // collapse control is tapped.
        View day = ((ViewGroup) screen.findViewById(R.id.financeDataLayoutB)).getChildAt(0);
        Screens.scrollTo(day);
        Screens.tap(day.findViewById(R.id.layoutCollapse));
        // Collapsing hides that day's detail section.
        assertEquals(View.GONE, day.findViewById(R.id.layoutInflateInfo).getVisibility());
        // The filter icon opens the range dialog; Yesterday reloads the figures, which are awaited
        // by their new billed total.
        Screens.tap(screen.findViewById(R.id.imgPrefbill));
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_prefYesterday));
        DrawerScreens.waitFor(() -> P5Screens.texts(page).contains("Billed |₹|450|"));
        // Yesterday's bills are fully paid: 450 billed, 450 collected, 0 pending.
        assertTrue(P5Screens.texts(page), P5Screens.texts(page).contains("Billed |₹|450| Collected |₹|450| Pending |₹|0|"));
        // Cashflow hides the breakdown row (Day wise...), and the top tabs stay to bring Billing and the row back
        Screens.tap(screen.findViewById(R.id.layoutCashflow));
        // isShown also checks every parent view, so this passes whether the row or one of its
        // parents is hidden.
        assertFalse(screen.findViewById(R.id.layoutDay).isShown());
        Screens.tap(screen.findViewById(R.id.layoutBilling));
        assertTrue(screen.findViewById(R.id.layoutDay).isShown());
        // each breakdown tab hides the chart of the one before: Company, then Referral, then Day wise shows the day chart alone
        View tabs = screen.findViewById(R.id.horizontalScrollView);
        Screens.scrollTo(tabs);
        Screens.tap(screen.findViewById(R.id.layoutCompany));
        Screens.tap(screen.findViewById(R.id.layoutReferral));
        Screens.tap(screen.findViewById(R.id.layoutDay));
        // After Company, Referral and then Day wise, none of the three earlier charts may still be
        // visible.
        for (int chart : new int[]{R.id.layoutGraphCom, R.id.layoutGraphRef, R.id.layoutGraphService})
            assertFalse(screen.findViewById(chart).isShown());
        // Only the day distribution chart remains.
        assertTrue(screen.findViewById(R.id.layoutGraphDistribution).isShown());
    }

    @Test
    public void insightCardsShowEachCentresBilling() throws Exception {
        DrawerScreens.signedIn("labadmin", "lab123");
        DailyInsight_Multicentre screen = Robolectric.setupActivity(DailyInsight_Multicentre.class);
        // The decor view is the root of the activity's window, so text from every card is
        // included.
        View cards = screen.getWindow().getDecorView();
        // The currency sign appears once a billing figure is drawn, which shows the cards have
        // loaded.
        DrawerScreens.waitFor(() -> P5Screens.texts(cards).contains("₹"));
        // The first centre's Billing card starts on Today with an overall total of 1,100.
        assertTrue(P5Screens.texts(cards), P5Screens.texts(cards).contains("Sunrise Diagnostics|Billing|Today|Total Billing (Today)|Overall||₹1,100|"));
        // six bills on two days (three made now): the Billing card on Last seven days, drawn again from its cache as the
        // list scrolls back, sums each day into one point, so its chart (five points at least) stays hidden
        for (int i = 0; i < 3; i++) FinanceTest.billCbc();
        // The three bills above are added after loading, so only the reload below can include
        // them.
        RecyclerView list = screen.insightList;
        // The finance icon on card 0 opens the adapter's info dialog. Spinner index 2 selects the
        // seven-day range, and OK reloads the card.
        Screens.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgFinance));
        ((Spinner) screen.insightAdapter.infoDialog.findViewById(R.id.spinnertime)).setSelection(2);
        Screens.tap(screen.insightAdapter.infoDialog.findViewById(R.id.btnOK));
        // The new total is awaited before scrolling, so the cache holds the seven-day data.
        DrawerScreens.waitFor(() -> P5Screens.texts(cards).contains("₹2,600"));
        // Scrolling to 7 and then back through 4, 2 and 0 recycles card 0 and binds it again, with
        // a wait for each position's view holder. The card is therefore drawn a second time from
        // its cached data.
        for (int at : new int[]{7, 4, 2, 0}) {
            list.scrollToPosition(at);
            Screens.waitFor(() -> list.findViewHolderForAdapterPosition(at) != null);
        }
        assertTrue(P5Screens.texts(cards), P5Screens.texts(cards).contains("Total Billing (Last seven days)|Overall||₹2,600|"));
        // With the days summed into fewer points than the chart needs, the chart stays hidden.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chartFinance).getVisibility());
        // the second centre has two department names: its Billing card, set to Haematology, keeps it when saved unchanged
        int at = 0;
        while (screen.insightAdapter.insights.get(at).labId != 2 || screen.insightAdapter.insights.get(at).type != 0) at++;
        // at is changed by the search loop, so the lambdas below cannot capture it; card is the
        // effectively final copy. The search needs a card with labId 2 and type 0, or get throws.
        int card = at;
        // The first pass selects department 1, and the second saves without changing anything.
        // Both expect Haematology, so the second pass shows the saved choice is kept.
        for (int pick : new int[]{1, 0}) {
            list.scrollToPosition(card);
            Screens.waitFor(() -> list.findViewHolderForAdapterPosition(card) != null);
            // item is held across the wait so the progress check and the name check read the same
            // row.
            View item = list.findViewHolderForAdapterPosition(card).itemView;
            Screens.tap(item.findViewById(R.id.imgFinance));
            if (pick == 1) ((Spinner) screen.insightAdapter.infoDialog.findViewById(R.id.spinnerDept)).setSelection(1);
            Screens.tap(screen.insightAdapter.infoDialog.findViewById(R.id.btnOK));
            // The department name is read only after the card's progress indicator is gone, that
            // is, after its reload.
            DrawerScreens.waitFor(() -> !item.findViewById(R.id.progressFinance).isShown());
            assertEquals("Haematology", ((TextView) item.findViewById(R.id.txtViewDeptNameFin)).getText().toString());
        }
    }

    @Test
    public void rulesTheScreensRestOn() throws Exception {
        // Cash-flow payments are sorted by bill id so that runs of one bill merge.
        ArrayList<TimeSlot> slots = new ArrayList<>();
        // Only start is set: the comparator under test orders by it.
        for (int id : new int[]{3, 7, 5}) { TimeSlot t = new TimeSlot(); t.start = id; slots.add(t); }
        // With a null argument the comparator sorts by start in descending order: 3, 7, 5 becomes
        // 7, 5, 3.
        slots.sort(new ValueComparator(null));
        assertEquals(7, slots.get(0).start);
        assertEquals(3, slots.get(2).start);
        // A filtered pager with no matching centre hands its pages an empty list, not null.
        DrawerScreens.signedIn("labadmin", "lab123");
        Finance_Multicentre screen = Robolectric.setupActivity(Finance_Multicentre.class);
        // Clears the finance-manager flag on every centre row, and the next line marks the user as
        // not a doctor, so no centre matches the filter.
        new DatabaseHelper(screen).getWritableDatabase().execSQL("UPDATE multicentersupport SET multicenterisFinanceManager = 0");
        screen.getSharedPreferences(app.util.AppUtils.preferencesName, 0).edit().putInt("isDoctor", 0).commit();
        // size() returning 0 shows that labs is an empty list; a null list would throw here
        // instead.
        assertEquals(0, new MulticentrePagerAdapter(screen.getSupportFragmentManager(), screen, 0, new String[0], 2).labs.size());
    }
}
