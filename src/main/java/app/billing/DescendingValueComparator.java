package app.billing;

import app.model.NoteItem;

import java.util.Comparator;

/**
 * Orders NoteItem entries by fourth, largest first.
 */
public class DescendingValueComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        // Throws ClassCastException if either argument is not a NoteItem.
        NoteItem a = (NoteItem) o1;

        // sort entries in descending order
        return Double.valueOf(((NoteItem) o2).fourth).compareTo(Double.valueOf(a.fourth));
    }

    /**
     * The fragment argument is ignored.
     */
    public DescendingValueComparator(FinanceRightFragment FinanceRightFragment) {

    }
}
