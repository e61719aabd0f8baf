/*
 * Sorts TimeSlot objects by their start field, largest first, for use as a raw Comparator over
 * lists of TimeSlot.
 */
package app.ui.listeners;

import com.velvavel.DrawerOptionActivities.Finance_new_activity;

import app.model.TimeSlot;

import java.util.Comparator;

public class BillIdDescComparator implements Comparator {

    @Override
    public int compare(Object t, Object t1) {
        TimeSlot id1 = (TimeSlot) t;
        TimeSlot id2 = (TimeSlot) t1;
        // The arguments are swapped to get descending order: starts 10 and 20 give a positive
        // result, so 20 sorts first.
        return Integer.valueOf(id2.start).compareTo(id1.start);
    }

    public BillIdDescComparator(Finance_new_activity activity) {}
}
