/*
 * Orders TimeSlot objects by start, largest first, by boxing each start as a Double. An argument
 * of any other type throws ClassCastException.
 */
package app.billing;

import app.model.TimeSlot;

import java.util.Comparator;

public class AscendingValueComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        TimeSlot a = (TimeSlot) o1;

        // sort entries in descending order
        return Double.valueOf(((TimeSlot) o2).start).compareTo(Double.valueOf(a.start));
    }

    public AscendingValueComparator(FinanceRightFragment FinanceRightFragment) {

    }
}
