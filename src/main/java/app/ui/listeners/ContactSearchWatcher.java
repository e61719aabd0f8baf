/*
 * Filters a country-code list while the user types in a picker dialog's search field, and handles
 * taps on the filtered list. On each change, onTextChanged first rebuilds the list with an empty
 * query, which matches every item. afterTextChanged then narrows it to the typed text. Each pass
 * replaces the adapter's list, refreshes it and installs a new item-click handler, so tap indexes
 * follow the list on screen.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.model.KeyValue;
import com.velvavel.DrawerOptionActivities.RegistrationNew;

import java.util.ArrayList;

public class ContactSearchWatcher implements TextWatcher {
    public final RegistrationNew registration;

    public final ListView listView;
    public final Dialog dialog;
    public final ArrayList items;

    public final RegistrationNew.CountryCodeAdapter adapter;

    public ContactSearchWatcher(RegistrationNew registration, ArrayList items, ListView listView, Dialog dialog, RegistrationNew.CountryCodeAdapter adapter){
        this.registration = registration;
        this.items = items;
        this.listView = listView;
        this.dialog = dialog;
        this.adapter = adapter;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        filterCodes("");
    }

    @Override
    public void afterTextChanged(Editable s) {
        filterCodes(s.toString());
    }

    public final void filterCodes(String query) {
        ArrayList filtered = new ArrayList();

        for (Object item : items) {
            KeyValue filteredItem = (KeyValue) item;
            // The value is matched as typed. The key is lower-cased but the query is not, so a
            // query containing capitals can match only through the value. An empty query matches
            // every item.
            if (filteredItem.value.contains(query) || filteredItem.key.toLowerCase().contains(query)) {
                filtered.add(filteredItem);
            }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes the filtered list captured when this handler was set, which is the
                // list the adapter shows.
                String code = ((KeyValue) filtered.get(i)).key;
                // Write the picked code into whichever code field is being edited
                try {
                    (registration.isPending ? registration.alternateCountryCodeLabel : registration.countryCodeLabel).setText(code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog closes after every tap, even when setting the label threw.
                dialog.dismiss();
            }
        });

        adapter.countries = filtered;
        adapter.notifyDataSetChanged();
    }
}
