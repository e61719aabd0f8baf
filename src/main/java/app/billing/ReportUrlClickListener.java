/*
 * Opens the finance report in an external viewer through an ACTION_VIEW intent when the device is
 * online, and shows an offline toast otherwise. In both cases the dialog passed in is dismissed.
 */
package app.billing;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;

/**
 * ReportUrlClickListener - Click listener for Print/Report button
 * 
 * Generates financial report URL with current filters
 * Opens report in external browser/app
 */
public class ReportUrlClickListener implements View.OnClickListener {
    
    private final FinanceTabsFragment fragment;
    private final Dialog dialog;
    
    public ReportUrlClickListener(FinanceTabsFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        // pageSize is set to 0 before the URL is built, so reportFormat is always 0 for this
        // button, and the fragment keeps 0 afterwards.
        fragment.pageSize=0;
        if (!AppUtils.isNetworkConnected(fragment.getActivity().getApplicationContext()))
            Toast.makeText(fragment.getActivity().getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // The values are appended as they stand: the token from session.caption, fromDate from
            // labelText, toDate from subtitleText and userTimeZone from selectedService;
            // reportType is fixed at 0.
            i.setData(Uri.parse(AppUtils.financeReportPdfUrl + "?token=" + fragment.session.caption + "&fromDate=" +
                    fragment.labelText + "&toDate=" + fragment.subtitleText +
                    "&reportType=" + 0 + "&reportFormat=" + fragment.pageSize +
                    "&userTimeZone=" + fragment.selectedService));
            fragment.startActivity(i);
        }
        // This runs on both branches, so the dialog closes even when the device is offline.
        dialog.dismiss();
    }
}
