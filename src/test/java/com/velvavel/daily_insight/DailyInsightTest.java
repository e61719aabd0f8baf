/*
 * Checks the daily insight screen for two users signed in through DrawerScreens.signedIn. For
 * labadmin, choosing Test in the add-card dialog adds one adapter item and one stored dashboard
 * insight, department names are fetched into the database helper, and the period spinner's popup
 * uses the bar's blue. For drmehta, the add-card dialog shows the finance option.
 */
package com.velvavel.daily_insight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.DrawerOptionActivities.DrawerScreens;
import com.velvavel.R;
import com.velvavel.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.database.DatabaseHelper;

/** Daily insights, single centre: a card is added from the add dialog and kept; departments are fetched; the chief doctor is offered the finance card. */
@RunWith(RobolectricTestRunner.class)
public class DailyInsightTest {

    @Test
    public void addsATestCardAndFetchesDepartments() throws Exception {
        DrawerScreens.signedIn("labadmin", "lab123");
        Daily_Insight_Activity insights = Robolectric.setupActivity(Daily_Insight_Activity.class);
        RecyclerView cards = insights.findViewById(R.id.recyclerDailyInsight);
        // The count is taken before the add, since the starting number of cards depends on what
        // the screen loads.
        int before = cards.getAdapter().getItemCount();
        Screens.tap(insights.findViewById(R.id.layoutAddCard));
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.TestLayout));
        assertEquals(before + 1, cards.getAdapter().getItemCount());
        // The new card must also be stored, so getDashboardInsights grows by one as well.
        assertEquals(before + 1, insights.dbHelper.getDashboardInsights().size());
        // Departments arrive asynchronously, so the test waits until at least two names are
        // stored.
        DrawerScreens.waitFor(() -> insights.dbHelper.getDepartmentNames().length >= 2);
        assertTrue(insights.dbHelper.getDepartmentNames().length >= 2);

        // the period list opens on the bar's blue, where its white words read
        Spinner periods = insights.findViewById(R.id.spinnerInsight);
        Screens.tap(periods);
        // The popup background must be a ColorDrawable holding #1565C0.
        assertEquals(Color.parseColor("#1565C0"), ((ColorDrawable) periods.getPopupBackground()).getColor());
    }

    @Test
    public void theChiefDoctorCanAddTheFinanceCard() throws Exception {
        DrawerScreens.signedIn("drmehta", "doc123");
        Daily_Insight_Activity insights = Robolectric.setupActivity(Daily_Insight_Activity.class);
        Screens.tap(insights.findViewById(R.id.layoutAddCard));
        // For this signed-in doctor the dialog's finance option must be visible.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.FinanceLayout).isShown());
    }
}
