package app.billing;

import app.model.BillSummary;

import java.util.Comparator;

/**
 * Orders BillSummary entries by fourth, largest first.
 */
public class DescendingValueComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        // Throws ClassCastException if either argument is not a BillSummary.
        BillSummary a = (BillSummary) o1;

        // sort entries in descending order
        return Double.valueOf(((BillSummary) o2).fourth).compareTo(Double.valueOf(a.fourth));
    }

    /**
     * The fragment argument is ignored.
     */
    public DescendingValueComparator(FinanceRightFragment FinanceRightFragment) {

    }
}
