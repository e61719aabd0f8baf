/*
 * Sorts NamedValue objects by their value field, largest first, for use as a raw Comparator over
 * lists of NamedValue.
 */
package app.ui.listeners;

import com.velvavel.DrawerOptionActivities.Finance_new_activity;

import app.model.NamedValue;

import java.util.Comparator;

public class AmountDescComparatorI implements Comparator {

    @Override
    public int compare(Object o, Object t1) {
        NamedValue id1 = (NamedValue) o;
        NamedValue id2 = (NamedValue) t1;
        // The arguments are swapped to get descending order: values 3 and 7 give a positive
        // result, so 7 sorts first.
        return Integer.valueOf(id2.value).compareTo(id1.value);
    }

    public AmountDescComparatorI(Finance_new_activity activity) {}
}
