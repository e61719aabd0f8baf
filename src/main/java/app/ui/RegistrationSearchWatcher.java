/*
 * Filters the country list in a picker dialog of CovidRegistration as the user types, and writes
 * the chosen entry's key into the registration's country code field. Each filter pass builds a
 * fresh list of matching KeyValue entries and swaps it into the shared CountryListAdapter. It also
 * rebinds the list's click listener so clicked positions index that same filtered list.
 * onTextChanged resets to the full list, and afterTextChanged then narrows it to the current text.
 */
package app.ui;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvavel.CovidRegistration;

import java.util.ArrayList;

import app.adapter.CountryListAdapter;
import app.model.KeyValue;

public class RegistrationSearchWatcher implements TextWatcher {
    public final CovidRegistration registration;
    public final ArrayList items;
    public final ListView listView;
    public final Dialog dialog;
    public final CountryListAdapter adapter;

    public RegistrationSearchWatcher(CovidRegistration registration, ArrayList items, ListView listView, Dialog dialog, CountryListAdapter adapter) {
        this.registration = registration;
        this.items = items;
        this.listView = listView;
        this.dialog = dialog;
        this.adapter = adapter;
    }

    // Shows the entries whose value or lower-cased key contains the query
    public final void filter(String cs) {
        ArrayList result = new ArrayList<>();
        for (KeyValue kv : (ArrayList<KeyValue>) items) {
            // Only the key is lower-cased, not the query. So a query with capitals such as "In"
            // can match values containing "In" but never a key.
            if (kv.value.contains(cs) || kv.key.toLowerCase().contains(cs)) {
                result.add(kv);
            }
        }
        // Rebinding on every pass keeps index i aligned with this pass's result list; the listener
        // from an earlier pass would look up a different list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String key = ((KeyValue) result.get(i)).key;
                // An error while setting the text is printed, and the dialog is still dismissed.
                try {
                    registration.countryCodeText.setText(key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        adapter.countries = result;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Every string contains "", so this pass matches every entry and briefly restores the full
        // list before afterTextChanged applies the typed query.
        filter("");
    }

    @Override
    public void afterTextChanged(Editable editable) {
        filter(editable.toString());
    }

}
