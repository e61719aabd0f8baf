/*
 * Filters DashboardFragment's patient list as the search text changes. It puts the result in the
 * fragment's adapter and scrolls the list to the top.
 */
package app.report.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.List;

public class SearchTextWatcher implements TextWatcher {

    public final DashboardFragment fragment;

    public SearchTextWatcher(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Required but unused
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each edit runs this method, then afterTextChanged. This pass filters displayedPatients,
        // but the later pass filters filteredPatients, and its result replaces this one in the
        // adapter.
        List filteredList = DashboardFragment.filterPatients(fragment, fragment.displayedPatients, s.toString());
        // update adapter with filtered list
        fragment.adapter.updateItems(filteredList);
        fragment.recyclerView.scrollToPosition(0);
    }

    @Override
    public void afterTextChanged(Editable s) {
        List filteredList = DashboardFragment.filterPatients(fragment, fragment.filteredPatients, s.toString());
        // update adapter with filtered list
        fragment.adapter.updateItems(filteredList);
        fragment.recyclerView.scrollToPosition(0);
    }
}
