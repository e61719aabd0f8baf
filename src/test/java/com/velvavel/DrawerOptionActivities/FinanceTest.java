package com.velvavel.DrawerOptionActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvavel.Billing;
import com.velvavel.BillingTest;
import com.velvavel.R;
import com.velvavel.SaveBillActivity;
import com.velvavel.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.zip.ZipInputStream;

/** The finance dashboard on phones loads today's billing, cash flow, online payments and revenue. */
@RunWith(RobolectricTestRunner.class)
public class FinanceTest {

    @Test
    public void todaysTotalsAndTabs() throws Exception {
        DrawerScreens.signedIn("labadmin", "lab123");
        Finance_new_activity finance = Robolectric.setupActivity(Finance_new_activity.class);
        TextView total = finance.findViewById(R.id.totalB);
        DrawerScreens.waitFor(() -> finance.revenueList != null && !finance.revenueList.isEmpty());
        assertEquals("1,100", total.getText().toString());
        assertEquals("700", ((TextView) finance.findViewById(R.id.collectedB)).getText().toString());

        // today's two bills come under one day row with the day's sums; a day row's header, scrolled to, closes its bills
        assertEquals(1, finance.billDataLayout.getChildCount());
        View day = finance.billDataLayout.getChildAt(0);
        assertEquals("1,100 / 400", ((TextView) day.findViewById(R.id.textTotal)).getText().toString());
        Screens.scrollTo(day);
        Screens.tap(day.findViewById(R.id.layoutCollapse));
        assertEquals(View.GONE, day.findViewById(R.id.layoutInflateInfo).getVisibility());
        finance.mainScroll.scrollTo(0, 0);

        Screens.tap(finance.findViewById(R.id.layoutCashflow));
        assertEquals(View.VISIBLE, finance.findViewById(R.id.selectCustom).getVisibility());
        assertEquals(1, finance.financeDataLayout.getChildCount()); // today's two payments, one day
        assertEquals(2, finance.dailyCashFlowEntries.size()); // and a point of each on the day's hourly chart
        Screens.tap(finance.findViewById(R.id.layoutBilling));
        Screens.tap(finance.findViewById(R.id.layoutReferral));
        assertEquals(View.VISIBLE, finance.findViewById(R.id.referralScroll).getVisibility());
        assertEquals(1, finance.referralFlag);
        assertTrue(finance.getActiveLayout() == finance.referralGraphLayout);

        // the billing screen's PDF and Excel hold every bill of the day, the due one too
        for (int format : new int[]{R.id.pdfLayout, R.id.excelLayout}) {
            Screens.tap(finance.findViewById(R.id.layoutDownload));
            Screens.tap(ShadowDialog.getLatestDialog().findViewById(format));
            String file = download(shadowOf(finance).getNextStartedActivity().getDataString());
            assertTrue(file, file.contains(" Total 1100 700 400 "));
        }

        // the period chooser's Yesterday, tapped on its word, reloads the totals
        shadowOf(finance).clickMenuItem(R.id.calender);
        Screens.tap(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_prefYesterday)).getChildAt(0));
        DrawerScreens.waitFor(() -> "450".equals(total.getText().toString()));

        // a bill made now, then Custom from yesterday to today: one row for each day, though the new bill came after yesterday's
        billCbc();
        shadowOf(finance).clickMenuItem(R.id.calender);
        Screens.tap(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_prefCustom)).getChildAt(0));
        DatePickerDialog from = (DatePickerDialog) ShadowDialog.getLatestDialog(), to = (DatePickerDialog) ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        from.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        Screens.tap(from.getButton(DialogInterface.BUTTON_POSITIVE));
        Screens.tap(to.getButton(DialogInterface.BUTTON_POSITIVE));
        DrawerScreens.waitFor(() -> "1,900".equals(total.getText().toString()));
        assertEquals(2, finance.billDataLayout.getChildCount());
    }

    /** A bill of CBC (350) for Rahul Sharma made now on the billing screens. */
    public static void billCbc() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Billing.class).putExtra("patientId", 51).putExtra("PatientFullName", "Rahul Sharma")
                .putExtra("token", "labadmin-1").putExtra("docId", "0").putExtra("orgId", "0").putExtra("PatientAge", "34").putExtra("PatientGender", "Male");
        Billing billing = Robolectric.buildActivity(Billing.class, open).setup().get();
        BillingTest.pick(billing, "CBC");
        billing.findViewById(R.id.layoutSaveBill).performClick();
        SaveBillActivity save = Robolectric.buildActivity(SaveBillActivity.class, Screens.next(billing)).setup().get();
        save.findViewById(R.id.layoutSaveBill).performClick();
        Screens.next(save);
    }

    /** The report at url as text: a PDF's lines or an Excel sheet's cells, tags and spaces between them as one space. */
    static String download(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        if (url.contains("reportFormat=1")) {
            ZipInputStream zip = new ZipInputStream(in);
            while (!zip.getNextEntry().getName().endsWith("sheet1.xml")) ;
            in = zip;
        }
        return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).replaceAll("(<[^>]*>|[()]|\\s)+", " ");
    }
}
