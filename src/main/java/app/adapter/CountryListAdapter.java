/*
 * Supplies ListView rows from a list of KeyValue pairs, showing each pair's value as the country
 * name and its key as the code. A row view is inflated from list_item_country only when no
 * recycled view is passed in. The list is held by reference, so changes made elsewhere appear once
 * the list view is told the data changed.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvavel.R;

import java.util.ArrayList;

import app.model.KeyValue;

public class CountryListAdapter extends BaseAdapter {
    public final Context context;
    public ArrayList<KeyValue> countries;

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, and getItemId returns 0, so callers must read countries
        // directly to learn which pair a row shows.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.list_item_country, null);
        }
        KeyValue keyValue = countries.get(position);
        TextView countryName = (TextView) view.findViewById(R.id.txtCountryName);
        TextView countryCurrency = (TextView) view.findViewById(R.id.txtCountryCode);
        countryName.setText(keyValue.value);
        countryCurrency.setText(keyValue.key);
        return view;
    }

    /**
     * The label argument is accepted but not stored.
     */
    public CountryListAdapter(Context context, String label, ArrayList<KeyValue> countries) {
        this.context = context;
        this.countries = countries;
    }
}
