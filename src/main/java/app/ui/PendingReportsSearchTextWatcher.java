package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.List;

/**
 * TextWatcher used in Pending Reports screen
 * to filter the reports list based on the entered search text.
 */
public class PendingReportsSearchTextWatcher implements TextWatcher {

    // Reference to parent fragment
    public final app.ui.PendingReportsFragment owner;

    /**
     * Constructor that receives reference to PendingReportsFragment
     */
    public PendingReportsSearchTextWatcher(app.ui.PendingReportsFragment owner) {
        this.owner = owner;
    }

    /**
     * Not used in this implementation
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Intentionally empty
    }

    /**
     * Called while the search text changes.
     * Filters all reports based on the entered keyword
     * and updates the list with matched items.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any exception from filtering or updating is printed and swallowed, so a filter error
        // never interrupts typing.
        try {
            // Filter reports based on search text
            List filtered = app.ui.PendingReportsFragment.filterBySearch(owner, owner.allReports, s.toString());

            // Update adapter with filtered results
            owner.adapter.updateItems(filtered);

            // Scroll to top of the list
            owner.patientList.scrollToPosition(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after text changes are complete.
     * Filters the filtered reports list with the final text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // This runs after onTextChanged and filters filteredReports instead of allReports. Its
        // result is what stays in the adapter.
        try {
            // Filter using the filtered reports list
            List filtered = app.ui.PendingReportsFragment.filterBySearch(owner, owner.filteredReports, s.toString());

            // Update adapter and scroll to top
            owner.adapter.updateItems(filtered);
            // Scrolling to 0 keeps the first match in view after every change.
            owner.patientList.scrollToPosition(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
