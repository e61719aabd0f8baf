package app.ui.listeners;

import com.velvavel.DrawerOptionActivities.Finance_new_activity;

import app.model.BillSummary;

import java.util.Comparator;

public class AmountDescendingComparator implements Comparator {
    // The activity parameter is not used
    public AmountDescendingComparator(Finance_new_activity financeActivity){}

    @Override
    public int compare(Object object1, Object object2) {
        // object2 comes first, so larger amounts sort earlier: 200 is placed before 50.
        // Non-BillSummary arguments throw ClassCastException.
        return Double.valueOf(((BillSummary) object2).second).compareTo(Double.valueOf(((BillSummary) object1).second));
    }
}
