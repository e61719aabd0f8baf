/*
 * For the same edit, onTextChanged filters sortedReports and then afterTextChanged filters
 * allReports, so the list the user ends up seeing is the allReports result.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.List;

/**
 * Refilters completed reports each time the search text changes, then scrolls the list to the top.
 */
public class ScheduleSearchTextWatcher implements TextWatcher {
    public final CompletedReportsFragment owner;
    public ScheduleSearchTextWatcher(CompletedReportsFragment completedReportsFragment) {
        owner = completedReportsFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            List searchResult;
            String value = s.toString();
            searchResult = CompletedReportsFragment.filterReports(owner, owner.sortedReports, value);
            // The adapter is not null-checked here; a null adapter throws, and the catch below
            // prints it, leaving the list and its scroll position unchanged.
            owner.adapter.updateItems(searchResult);
            owner.recyclerView.scrollToPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            List searchResult;
            String value = s.toString();
            searchResult = CompletedReportsFragment.filterReports(owner, owner.allReports, value);
            owner.adapter.updateItems(searchResult);
            owner.recyclerView.scrollToPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
