/*
 * Orders NameValueItem objects by their value field, largest first; the activity passed to the
 * constructor is not kept.
 */
package app.ui.listeners;

import com.velvavel.DrawerOptionActivities.Finance_new_activity;

import java.util.Comparator;

import app.model.NameValueItem;

public class DescendingTotalComparator implements Comparator
{
    public DescendingTotalComparator(Finance_new_activity activity){

    }
    @Override
    public int compare(Object o1, Object o2) {
        NameValueItem e1 = (NameValueItem) o1;
        NameValueItem e2 = (NameValueItem) o2;
        // The second argument is compared with the first, which reverses the order: for values 3
        // and 8 the result is positive, so 8 sorts first.
        return Integer.valueOf(e2.value).compareTo(e1.value);
    }
}
