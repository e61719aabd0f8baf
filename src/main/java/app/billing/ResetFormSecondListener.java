/*
 * On click, zeroes FinanceTabsFragment's revenueTypeFilter first and afterwards calls its
 * showPreferenceDialog.
 */
package app.billing;

import android.view.View;

public class ResetFormSecondListener implements View.OnClickListener {

    public ResetFormSecondListener(FinanceTabsFragment fragment) {
        this.screen = fragment;
    }

    public final FinanceTabsFragment screen;


    @Override
    public void onClick(View view) {
        this.screen.revenueTypeFilter = 0;
        this.screen.showPreferenceDialog();
    }
}
