/*
 * Backs a patient search list whose entries can be narrowed by patient ID. items is the list being
 * shown and is the caller's own list; allItems is a copy taken at construction that filtering
 * searches; filteredItems is a buffer reused on each filter run. The Filter collects matches from
 * allItems, then publishResults refills items from them and refreshes the view. getView formats
 * the ID, the name with age and gender, and the mobile number into each row.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.velvavel.R;

import app.model.PatientMatch;

import java.util.ArrayList;

public class PatientListAdapter extends ArrayAdapter {
    public final Context context;
    public final ArrayList<PatientMatch> items;
    public final ArrayList<PatientMatch> allItems;
    public final ArrayList<PatientMatch> filteredItems;
    public final int itemLayoutRes;

    public PatientListAdapter(Context context, int itemLayoutRes, ArrayList<PatientMatch> items) {
        // The base ArrayAdapter is given no data; getCount and getItem are overridden to read
        // items instead.
        super(context, itemLayoutRes);
        this.context = context;
        this.itemLayoutRes = itemLayoutRes;
        this.items = items;
        this.allItems = new ArrayList<>(items);
        this.filteredItems = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        try {
            if (view == null) {
                // Inflation uses the Activity's layout inflater, so context must be an Activity.
                // Any exception while filling the row is printed, and the view is returned as it
                // stands.
                view = ((Activity) context).getLayoutInflater().inflate(itemLayoutRes, parent, false);
            }
            PatientMatch item = items.get(position);
            TextView patientLabel = view.findViewById(R.id.textView);
            TextView detailLabel = view.findViewById(R.id.patientView);
            TextView idLabel = view.findViewById(R.id.patientId);
            idLabel.setText(String.format("Patient ID: %s", item.getPId()));
            patientLabel.setText(String.format("Patient: %s - (%s-%s)", item.getName(), item.getAgeY(), item.getGender()));
            detailLabel.setText(String.format("Patient Mobile: %s", item.getMobile()));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public final Filter filter = new Filter() {
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // Matching is a case-sensitive substring test on the patient ID: with IDs P101 and
            // P205, the text 10 keeps only P101, and empty text keeps all. A null constraint
            // returns empty results, which publishResults turns into an empty list.
            if (constraint != null) {
                filteredItems.clear();
                for (PatientMatch item : allItems) {
                    if (item.getPId().contains(constraint)) {
                        filteredItems.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filteredItems;
                results.count = filteredItems.size();
                return results;
            }
            return new FilterResults();
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            items.clear();
            if (results != null && results.count > 0) {
                items.addAll((ArrayList<PatientMatch>) results.values);
            }
            notifyDataSetChanged();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // The text put in place of a chosen result is its patient ID.
            return ((PatientMatch) resultValue).getPId();
        }
    };
}
