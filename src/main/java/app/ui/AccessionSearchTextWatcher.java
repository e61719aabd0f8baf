/*
 * Filters the host fragment's grouped accession list on every text change and pushes the matches
 * into the fragment's adapter. Only afterTextChanged does any work; the other two callbacks are
 * empty.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;

import app.model.AccessionItem;

public class AccessionSearchTextWatcher implements TextWatcher {

    private final AccessionFragment adapterHost;

    public AccessionSearchTextWatcher(AccessionFragment accessionFragment) {
        adapterHost = accessionFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        // filter list and notify
        ArrayList<AccessionItem> filtered = new ArrayList<>();
        ArrayList<AccessionItem> items = adapterHost.groupedAccessions;
        if (items != null) {
            for (AccessionItem item : items) {
                // Sample ids match case-sensitively and patient names case-insensitively. For
                // example, text "ab" matches the name "Abby" but not the id "AB12". An empty
                // string is contained in every string, so clearing the field brings back every
                // item.
                if (item.manualSampleId.contains(text) || item.patientName.toLowerCase().contains(text.toLowerCase())) {
                    filtered.add(item);
                }
            }
        }
        AccessionFragment.AccessionAdapter adapter = adapterHost.accessionAdapter;
        // The filtered list replaces the adapter's records outright, so a null source list leaves
        // the adapter empty.
        adapter.records = filtered;
        adapter.notifyDataSetChanged();
    }
}
