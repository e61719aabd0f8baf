/*
 * Both change callbacks run the fragment's filterReports with the full text and push the result to
 * the adapter. For each edit, Android calls onTextChanged first and afterTextChanged after it, so
 * the list left on screen is the one filtered from visibleReports.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.List;

/**
 * Refilters the incomplete reports each time the search text changes, then scrolls to the top of the
 * list.
 */
public class IncompleteReportsSearchTextWatcher implements TextWatcher {
    public final IncompleteReportsFragment owner;
    public IncompleteReportsSearchTextWatcher(IncompleteReportsFragment incompleteReportsFragment) {
        owner = incompleteReportsFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            List searchResult;
            String value = s.toString();
            searchResult = IncompleteReportsFragment.filterReports(owner, owner.allReports, value);
            // With no adapter yet, the filter still runs and the list still scrolls; only the
            // update is skipped.
            if (owner.reportsAdapter != null) {
                owner.reportsAdapter.updateItems(searchResult);
            }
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
            searchResult = IncompleteReportsFragment.filterReports(owner, owner.visibleReports, value);
            if (owner.reportsAdapter != null) {
                owner.reportsAdapter.updateItems(searchResult);
            }
            owner.recyclerView.scrollToPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
