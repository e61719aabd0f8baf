/*
 * Filters the fragment's test list by the typed text and shows the result from the top of the
 * list. Android calls onTextChanged before afterTextChanged for each edit, so the list left on
 * screen is the match from allTests, which holds the unsorted items. It replaces the match from
 * sortedTests shown a moment before.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.List;

/**
 * TextWatcher for the search bar of TestNameFragment; filters the test list
 * by name and updates the adapter as the user types.
 * */
public class SearchTextWatcher implements TextWatcher {
    public final TestNameFragment fragment;

    public SearchTextWatcher(TestNameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            List filteredList = TestNameFragment.filterTests(fragment, fragment.allTests, s.toString());
            fragment.adapter.updateItems(filteredList);
            fragment.recyclerView.scrollToPosition(0);
        } catch (Exception e) {
            // Any failure, such as a null adapter before the first successful load, is logged and
            // the list is left as it was.
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            List filteredList = TestNameFragment.filterTests(fragment, fragment.sortedTests, s.toString());
            fragment.adapter.updateItems(filteredList);
            fragment.recyclerView.scrollToPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
