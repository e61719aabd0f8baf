/*
 * Copies the first and last parts of the suggestion at the clicked position into the fragment's
 * area and city fields.
 */
package app.billing;

import android.view.View;
import android.widget.AdapterView;

/**
 * Takes the area and city of the picked place suggestion.
 */
public class ItemClickHandler implements AdapterView.OnItemClickListener {
    public final RegisterPatientFragment fragment;

    public ItemClickHandler(RegisterPatientFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes suggestions directly, so the list must match the adapter's order.
        fragment.area = fragment.suggestions.get(position).first;
        fragment.city = fragment.suggestions.get(position).last;
    }
}
