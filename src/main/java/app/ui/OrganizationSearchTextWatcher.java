/*
 * On every text change, filters allItems with the new text, gives the result to the adapter and
 * scrolls back to the top.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.velvavel.OrganizationListActivity;

/**
 * Filters the organization list while the search text changes.
 */
public class OrganizationSearchTextWatcher implements TextWatcher {

    public final OrganizationListActivity owner;

    public OrganizationSearchTextWatcher(OrganizationListActivity owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filtering always starts from allItems, so deleting characters widens the list again.
        owner.adapter.updateList(OrganizationListActivity.filterOrganizations(owner, owner.allItems, s.toString()));
        owner.recyclerView.scrollToPosition(0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
