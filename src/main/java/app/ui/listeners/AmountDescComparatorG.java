/*
 * Sorts TitleValue objects by their value field, largest first, for use as a raw Comparator over
 * lists of TitleValue.
 */
package app.ui.listeners;

import com.velvavel.DrawerOptionActivities.Finance_new_activity;

import app.model.TitleValue;

import java.util.Comparator;

public class AmountDescComparatorG implements Comparator {

    @Override
    public int compare(Object o, Object t1) {
        TitleValue id1 = (TitleValue) o;
        TitleValue id2 = (TitleValue) t1;
        // The arguments are swapped to get descending order: values 5 and 9 give a positive
        // result, so 9 sorts first.
        return Integer.valueOf(id2.value).compareTo(id1.value);
    }

    public AmountDescComparatorG(Finance_new_activity activity) {}
}
