/*
 * Orders PairItem objects by their y value, largest first; the activity passed to the constructor
 * is not kept.
 */
package app.ui.listeners;

import com.velvavel.DrawerOptionActivities.Finance_new_activity;

import java.util.Comparator;

import app.model.PairItem;

public class DescendingAmountComparator implements Comparator
{
    public DescendingAmountComparator(Finance_new_activity activity){}
    @Override
    public int compare(Object o1, Object o2) {
        PairItem e1 = (PairItem)o1;
        PairItem e2 = (PairItem)o2;
        // The second argument is compared with the first, which reverses the order: for y values 5
        // and 9 the result is positive, so 9 sorts first.
        return Integer.valueOf(e2.y).compareTo(e1.y);
    }

}
