/*
 * Filters the collecting-person list as the search text changes. Each filtered list is pushed into
 * the adapter, and the view is scrolled back to the top.
 */
package app.homecollection.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.velvavel.HomeCollection.CollectingPersonList;

import java.util.List;

public class CollectingPersonSearchWatcher implements TextWatcher {
    public final CollectingPersonList list;

    public CollectingPersonSearchWatcher(CollectingPersonList list) {
        this.list = list;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The filter is applied to sortedList here.
        List filtered = CollectingPersonList.filterPersons(list, list.sortedList, s.toString());
        list.adapter.updateItems(filtered);
        list.recyclerView.scrollToPosition(0);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs after onTextChanged for the same edit, so the rows left on screen are the ones
        // filtered from fullList.
        List filtered = CollectingPersonList.filterPersons(list, list.fullList, s.toString());
        list.adapter.updateItems(filtered);
        // The scroll returns to position 0 so the first match is visible after the list shrinks.
        list.recyclerView.scrollToPosition(0);
    }
}
