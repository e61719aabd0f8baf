/*
 * Loads the centre timings, switches the screen to edit mode, sets one start and one end hour for
 * every day and saves them. The pickTime helper drives the time dialog that each button opens. The
 * test then checks the row counts on screen and the seven entries stored in the server's
 * labTimings.
 */
package com.velvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import labstub.LabServer;

/** The centre's timings are shown, edited to the same hours for every day and saved. */
@RunWith(RobolectricTestRunner.class)
public class CentreTimingActivityTest {

    /**
     * Sets only the hour, with minutes at 0, and confirms with the positive button, so 9 becomes
     * 09:00.
     */
    static void pickTime(android.view.View button, int hour) {
        button.performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void labAdminSetsSameHoursForAllDays() throws Exception {
        LabServer server = SignedIn.as("labadmin", "lab123");
        CentreTimingActivity timing = Robolectric.setupActivity(CentreTimingActivity.class);
        LinearLayout rows = timing.findViewById(R.id.layoutInflateSameTiming);
        // The server's timings load asynchronously; three rows are on screen before any edit.
        SignedIn.waitFor(() -> rows.getChildCount() == 3);
        assertEquals("SATURDAY|08:00| - |13:00|", app.report.ui.P5Screens.texts(rows.getChildAt(2)));
        // The per-day start time button stays hidden until edit mode is turned on.
        assertFalse(timing.findViewById(R.id.btnStartTime).isShown());

        shadowOf(timing).clickMenuItem(R.id.edit);
        pickTime(timing.findViewById(R.id.btnSameStrtTime), 9);
        pickTime(timing.findViewById(R.id.btnEndStrtTime), 18);
        // After the same hours are picked there are seven rows, one for each day of the week.
        assertEquals(7, rows.getChildCount());
        timing.findViewById(R.id.layoutSaveTiming).performClick();
        SignedIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null); // the app's reply, after the server stored the rows
        assertEquals("Centre timings updated successfully.", ShadowToast.getTextOfLatestToast());
        JSONArray saved = server.row("labs", "labId", 1).getJSONObject("labTimings").getJSONArray("timings");
        assertEquals(7, saved.length());
        // Entry 3 is one of the days filled from the shared hours, saved with seconds appended as
        // 09:00:00 to 18:00:00.
        assertEquals("09:00:00", saved.getJSONObject(3).getString("from"));
        assertEquals("18:00:00", saved.getJSONObject(3).getString("to"));
    }
}
