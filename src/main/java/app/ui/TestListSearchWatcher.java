package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.List;

/**
 * TextWatcher used in Test List screen
 * to filter tests dynamically based on search input.
 * Updates the list while typing.
 */
public class TestListSearchWatcher implements TextWatcher {

    // Reference to parent Test List activity
    public final com.velvavel.TestListActivity owner;

    /**
     * Constructor that receives reference to TestListActivity
     */
    public TestListSearchWatcher(com.velvavel.TestListActivity owner) {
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
     * Called while text changes.
     * Filters all tests based on entered search text
     * and refreshes the list accordingly.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // There is no try/catch here, so an exception from filtering or the adapter reaches
        // whatever dispatched the text change.
        List filtered = com.velvavel.TestListActivity.filterTests(owner, owner.allTests, s.toString());

        // Update adapter with filtered result
        owner.adapter.updateItems(filtered);

        // Scroll to top of list
        owner.recyclerView.scrollToPosition(0);
    }

    /**
     * Called after the text update.
     * Filters the displayedTests list with the final text.
     */
    @Override
    public void afterTextChanged(Editable s) {

        // This runs after onTextChanged and filters displayedTests rather than allTests. Its
        // result is what stays in the adapter.
        List filtered = com.velvavel.TestListActivity.filterTests(owner, owner.displayedTests, s.toString());

        // Update adapter and scroll to top
        owner.adapter.updateItems(filtered);
        // Scrolling to 0 keeps the first match in view.
        owner.recyclerView.scrollToPosition(0);
    }
}
