/*
 * Shows KeyValue entries as list rows, each row giving the value as the name and the key as the
 * code. The countries field is public and mutable; CityFilterWatcher replaces it and calls
 * notifyDataSetChanged to redraw the list.
 */
package app.signup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvavel.R;

import app.model.KeyValue;

import java.util.ArrayList;

public class CountryAdapter extends BaseAdapter {

    /**
     * The row count and every getView call read this list, so it must not be null while the list
     * is on screen.
     */
    public ArrayList<KeyValue> countries;
    public final Context context;

    @Override
    public Object getItem(int position) {
        // Returns null for every position; the click listeners in this package read entries from
        // their own lists, not through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public CountryAdapter(Context context, String countryCodeText, ArrayList<KeyValue> countries) {

        this.context = context;
        this.countries = countries;
    }

    /*
     * get view counts
     */
    @Override
    public int getCount() {
        return countries.size();
    }

    /*
     * view inflater
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // if this is the first time, inflate
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.list_item_country, null);
        }

        // pick object from array
        // on basis of that set views
        KeyValue country = countries.get(position);

        TextView countryName = (TextView) view.findViewById(R.id.txtCountryName);
        TextView countryCode = (TextView) view.findViewById(R.id.txtCountryCode);

        countryName.setText(country.value);
        countryCode.setText(country.key);

        return view;
    }
}
