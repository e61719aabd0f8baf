/*
 * Narrows the country list inside a picker dialog as the user types, and keeps row clicks tied to
 * the rows being shown. Each edit calls filter twice. onTextChanged passes "", which restores
 * every item because every string contains "". afterTextChanged then narrows the list to the typed
 * text. filter builds a fresh list, binds a click listener to that list and swaps it into the
 * shared CountryAdapter.
 */
package app.signup;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvavel.GetLivehealth.SignUp_Key_Details;

import app.model.KeyValue;

import java.util.ArrayList;

public class CityFilterWatcher implements TextWatcher {
    public final ArrayList items;
    public final ListView countryListView;
    public final Dialog d;
    public final SignUp_Key_Details signUp_key_details;
    public final CountryAdapter adapter;

    public CityFilterWatcher(SignUp_Key_Details signUp_key_details, ArrayList items, ListView countryListView, Dialog d, CountryAdapter adapter) {
        this.signUp_key_details = signUp_key_details;
        this.items = items;
        this.countryListView = countryListView;
        this.d = d;
        this.adapter = adapter;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        filter("");
    }

    public void afterTextChanged(Editable editable) {
        filter(editable.toString());
    }

    public final void filter(String query) {
        final ArrayList<KeyValue> filtered = new ArrayList<>();
        for (KeyValue currItem : (ArrayList<KeyValue>) this.items) {
            // The value is matched as typed and the key after lowercasing, so "in" keeps a key
            // "IN", while "In" matches a value "India" but not that key.
            if (currItem.value.contains(query) || currItem.key.toLowerCase().contains(query)) {
                filtered.add(currItem);
            }
        }
        // The listener is reinstalled on each call, so a click position indexes the same filtered
        // list the adapter shows.
        this.countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                CityFilterWatcher.this.signUp_key_details.setCountryCode(((KeyValue) filtered.get(position)).key);
                CityFilterWatcher.this.d.dismiss();
            }
        });
        this.adapter.countries = filtered;
        this.adapter.notifyDataSetChanged();
    }
}
