package com.velvavel.DrawerOptionActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.velvavel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J28: the finance dashboard on phones loads today's billing, cash flow, online payments and revenue. */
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

        finance.findViewById(R.id.layoutCashflow).performClick();
        assertEquals(View.VISIBLE, finance.findViewById(R.id.selectCustom).getVisibility());
        finance.findViewById(R.id.layoutBilling).performClick();
        finance.findViewById(R.id.layoutReferral).performClick();
        assertEquals(View.VISIBLE, finance.findViewById(R.id.referralScroll).getVisibility());
        assertEquals(1, finance.referralFlag);
        assertTrue(finance.getActiveLayout() == finance.referralGraphLayout);
    }
}
