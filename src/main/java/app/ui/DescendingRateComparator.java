package app.ui;

import app.model.BillItem2;

import java.util.Comparator;

// Orders bill items by rate, highest first.
public class DescendingRateComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        // Comparing o2 to o1 reverses natural order, so higher rates come first.
        return Double.valueOf(((BillItem2) o2).rate).compareTo(((BillItem2) o1).rate);
    }

    public DescendingRateComparator(RateListScreen.RateListTask task) {}
}
