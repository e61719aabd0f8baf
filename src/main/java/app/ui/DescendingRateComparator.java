/*
 * Both arguments are cast to PendingAccession, so it only sorts lists of that type.
 */
package app.ui;

import app.model.PendingAccession;

import java.util.Comparator;

// Orders bill items by rate, highest first.
public class DescendingRateComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        // The arguments are swapped: for rates 5.0 and 2.0 this returns negative, so 5.0 sorts
        // first.
        return Double.valueOf(((PendingAccession) o2).rate).compareTo(((PendingAccession) o1).rate);
    }

    public DescendingRateComparator(RateListScreen.RateListTask task) {}
}
