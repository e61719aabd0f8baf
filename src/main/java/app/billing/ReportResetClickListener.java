package app.billing;

import android.view.View;

/**
 * ReportResetClickListener - Click listener for Reset button
 * 
 * Resets the revenue type filter (revenueTypeFilter = 0)
 * and reloads the data
 */
public class ReportResetClickListener implements View.OnClickListener {
    
    private final FinanceTabsFragment fragment;
    
    public ReportResetClickListener(FinanceTabsFragment fragment) {
        this.fragment = fragment;
    }
    
    /**
     * The filter is cleared before loadData, so the reload reads revenueTypeFilter 0.
     */
    @Override
    public void onClick(View v) {
        // Reset filter
        fragment.revenueTypeFilter = 0;
        
        // Reload
        fragment.loadData();
    }
}
