/*
 * Filters the billing history list as the search text changes, then shows the result in the
 * adapter and scrolls to the top. Android calls onTextChanged before afterTextChanged for each
 * edit. That makes two passes per edit: the first over displayedList, the second over fullList.
 * The fullList result is the one left on screen.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.velvavel.DrawerOptionActivities.BillingHistory;

import java.util.List;

public class BillingHistorySearchWatcher implements TextWatcher {

    public final BillingHistory history;

    public BillingHistorySearchWatcher(BillingHistory history) {
        this.history = history;
    }

    @Override
    public void beforeTextChanged(CharSequence s,
                                  int start,
                                  int count,
                                  int after) {
        // no-op
    }

    @Override
    public void onTextChanged(CharSequence s,
                              int start,
                              int before,
                              int count) {

        // This first pass searches displayedList, the list currently shown, not the full list.
        List filtered =
                BillingHistory.filterBills(
                        history,
                        history.displayedList,
                        s.toString()
                );

        history.adapter.updateBills(filtered);
        // The list goes back to the top so the first match is visible after the list shrinks or
        // changes.
        history.recyclerView.scrollToPosition(0);
    }

    @Override
    public void afterTextChanged(Editable s) {

        // This pass uses the same text against fullList, and its result replaces the one set in
        // onTextChanged.
        List filtered =
                BillingHistory.filterBills(
                        history,
                        history.fullList,
                        s.toString()
                );

        history.adapter.updateBills(filtered);
        history.recyclerView.scrollToPosition(0);
    }
}
