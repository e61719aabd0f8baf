/*
 * Re-filters the dashboard's patient list on every text change and shows the result from the top.
 * Only onTextChanged does any work, and any exception raised there is printed and swallowed, which
 * leaves the shown list as it was.
 */
package app.billing;

import android.text.Editable;
import android.text.TextWatcher;

import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;

import java.util.List;

import app.model.PatientReportCard;

/**
 * TextWatcher for the search bar of the tablet dashboard; filters the waiting list by name as the
 * user types.
 */
public class SearchTextWatcher implements TextWatcher {
    public final New_Dashboard_Tab dashboard;

    public SearchTextWatcher(New_Dashboard_Tab dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // Filters from the full allPatients list each time, not from the previous result.
            List<PatientReportCard> filteredList = New_Dashboard_Tab.filterPatients(dashboard, dashboard.allPatients, s.toString());
            dashboard.adapter.updateItems(filteredList);
            dashboard.recyclerView.scrollToPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
