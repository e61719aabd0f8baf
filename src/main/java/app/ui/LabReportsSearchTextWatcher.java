/*
 * Refilters the report list each time the search text changes. The adapter gets the reports whose
 * names match the text, and the list scrolls back to the top.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public class LabReportsSearchTextWatcher implements TextWatcher {
    public final LabReportsFragment owner;

    public LabReportsSearchTextWatcher(LabReportsFragment owner) {
        this.owner = owner;
    }


    @Override
    public void afterTextChanged(Editable s) {
        // For a given edit this runs after onTextChanged, so this filter of allReports replaces
        // the sortedReports result set there.
        owner.reportAdapter.updateItems(
                LabReportsFragment.filterByName(owner, owner.allReports, s.toString())
        );
        // Jumping to the first item keeps the top matches in view after the list shrinks.
        owner.recyclerView.scrollToPosition(0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // not needed
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        owner.reportAdapter.updateItems(
                LabReportsFragment.filterByName(owner, owner.sortedReports, s.toString())
        );
        owner.recyclerView.scrollToPosition(0);
    }
}
