/*
 * Supplies suggestion rows for an auto-complete field from a list of ReportDetails. Each row shows
 * the item's subject, while typing filters on, and picking inserts, the item's comment. Filtering
 * always searches the copy kept in items, and publishResults replaces the adapter's shown contents
 * with the matches.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.velvavel.R;

import app.model.ReportDetails;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteAdapter extends ArrayAdapter<ReportDetails> {

    public final List<ReportDetails> items;

    public AutoCompleteAdapter(Context context, List<ReportDetails> items) {
        super(context, 0, items);
        // This is a separate copy, so the clear() and addAll() in publishResults change only the
        // shown list, and every later filter still searches the full starting set.
        this.items = new ArrayList<>(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflates the row layout only when there is no recycled view to reuse.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.auto_complete_row, parent, false);
        }

        // Lookup view for data population
        ReportDetails item = getItem(position);
        TextView patientName = convertView.findViewById(R.id.patientName_row);

        // Populate the data into the template view using the data object
        if (item != null) {
            patientName.setText(item.subject);
        }
        // Return the completed view to render on screen
        return convertView;
    }


    public final Filter filter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // The text put into the field when a suggestion is picked is the comment, not the
            // subject shown in the row.
            return ((ReportDetails) resultValue).comment;
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            List<ReportDetails> suggestions = new ArrayList<>();

            // A null or empty constraint returns every item.
            if (constraint == null || constraint.length() == 0) {
                suggestions.addAll(items);
            } else {
                // The input is lowercased and trimmed, and comment is lowercased and matched by
                // substring.
                String filterPattern = constraint.toString().toLowerCase().trim();
                // For example, typed " Fev " becomes "fev" and matches a comment "Fever Panel".
                for (ReportDetails reportDetails : items) {
                    if (reportDetails.comment.toLowerCase().contains(filterPattern)) {
                        suggestions.add(reportDetails);
                    }
                }
            }
            filterResults.values = suggestions;
            filterResults.count = suggestions.size();
            return filterResults;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            clear();
            addAll((List) results.values);
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        return filter;
    }
}
