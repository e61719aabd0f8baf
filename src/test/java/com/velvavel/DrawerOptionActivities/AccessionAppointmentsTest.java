/*
 * Checks that the accession and appointment host activities each page through two tabs from a
 * ViewPager. It also checks that the appointment host's floating button starts the booking screen.
 */
package com.velvavel.DrawerOptionActivities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velvavel.R;
import com.velvavel.TakeNewAppointmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The accession and appointment hosts show their two tabs; the appointment host books a new one. */
@RunWith(RobolectricTestRunner.class)
public class AccessionAppointmentsTest {

    @Test
    public void accessionHostShowsPendingAndReceivedTabs() throws Exception {
        DrawerScreens.signedIn("labadmin", "lab123");
        AccessionActivity accession = Robolectric.setupActivity(AccessionActivity.class);
        // Both hosts use the slidepagerd id for their pager, so the same lookup works in each
        // test.
        PagerAdapter tabs = ((ViewPager) accession.findViewById(R.id.slidepagerd)).getAdapter();
        assertEquals(2, tabs.getCount());
        assertEquals("Pending Accession", tabs.getPageTitle(0).toString());
    }

    @Test
    public void appointmentsHostShowsTabsAndBooksNewAppointment() throws Exception {
        DrawerScreens.signedIn("labadmin", "lab123");
        Appointments appointments = Robolectric.setupActivity(Appointments.class);
        assertEquals(2, ((ViewPager) appointments.findViewById(R.id.slidepagerd)).getAdapter().getCount());
        appointments.findViewById(R.id.fabNewAppointment).performClick();
        // Robolectric records the started intent without launching it, so only the target class
        // name is compared.
        assertEquals(TakeNewAppointmentActivity.class.getName(), shadowOf(appointments).getNextStartedActivity().getComponent().getClassName());
    }
}
