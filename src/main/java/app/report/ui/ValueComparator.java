/*
 * Sorts TimeSlot objects by their start value in descending order, comparing them as Double; other
 * types throw ClassCastException.
 */
package app.report.ui;

import app.model.TimeSlot;
import java.util.Comparator;

public class ValueComparator implements Comparator {

    public ValueComparator(FinanceFragment financeFragment) {

    }

    @Override
    public int compare(Object o1, Object o2) {
        TimeSlot first = (TimeSlot) o1;
        TimeSlot second = (TimeSlot) o2;
        // Comparing second to first reverses the order: starts 3 and 5 sort as 5 then 3.
        return Double.valueOf(second.start).compareTo(Double.valueOf(first.start));
    }
}
