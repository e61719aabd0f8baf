package app.ui.listeners;

import com.velvavel.DrawerOptionActivities.Finance_new_activity;

import app.model.NoteItem;

import java.util.Comparator;

public class AmountDescendingComparator implements Comparator {
    // The activity parameter is not used
    public AmountDescendingComparator(Finance_new_activity financeActivity){}

    @Override
    public int compare(Object object1, Object object2) {
        // object2 comes first, so larger amounts sort earlier: 200 is placed before 50.
        // Non-NoteItem arguments throw ClassCastException.
        return Double.valueOf(((NoteItem) object2).second).compareTo(Double.valueOf(((NoteItem) object1).second));
    }
}
