/*
 * Closes the batch details screen's preference dialog when the view is clicked, and changes
 * nothing else.
 */
package app.covid.handlers;

import android.view.View;

import com.velvavel.covid19.GridBatchDetailsList;

public class DismissDetailsListener implements View.OnClickListener {
    private final GridBatchDetailsList detailsList;

    public DismissDetailsListener(GridBatchDetailsList detailsList) {
        this.detailsList = detailsList;
    }

    @Override
    public void onClick(View v) {
        detailsList.prefDialog.dismiss();
    }
}
