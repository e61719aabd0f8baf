package app.billing;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.List;

/**
 * Filters the bill list as the search text changes.
 */
public class BillSearchTextWatcher implements TextWatcher {

    public BillSearchTextWatcher(BillingHistoryFragment fragment) {
        this.fragment = fragment;
    }

    public final BillingHistoryFragment fragment;

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Filters filteredBillbillList; afterTextChanged then runs for the same edit and replaces this
        // result.
        List temp = BillingHistoryFragment.filterBills(fragment, fragment.filteredBillbillList, charSequence.toString());
        fragment.adapter.updateBills(temp);
        fragment.recyclerView.scrollToPosition(0);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after onTextChanged, so the list left in the adapter comes from unFilteredBillbillLists.
        List temp = BillingHistoryFragment.filterBills(fragment, fragment.unFilteredBillbillLists, editable.toString());
        fragment.adapter.updateBills(temp);
        fragment.recyclerView.scrollToPosition(0);
    }
}
