/*
 * Opens a finance report export with reportFormat 1 in whatever app handles the URL, or shows an
 * offline toast. The settings dialog closes in both cases.
 */
package app.report.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;

public class ReportExportAltClickListener implements View.OnClickListener {

    public final FinanceFragment owner;
    public final Dialog dialog;

    public ReportExportAltClickListener(FinanceFragment owner, Dialog settingsDialog) {
        this.owner = owner;
        dialog = settingsDialog;
    }

    @Override
    public void onClick(View view) {
        // Set before the network check, so owner.counter becomes 1 even when offline and no
        // request is made.
        owner.counter = 1;
        if (!AppUtils.isNetworkConnected(owner.getActivity())) {
            Toast.makeText(owner.getActivity(), "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The query carries the fragment's token, the UTC date range, the current tabIndex as
            // reportType, counter as reportFormat and timezoneId. Each value is appended as it
            // stands.
            intent.setData(Uri.parse(AppUtils.financeReportPdfUrl +
                    "?token=" + owner.token +
                    "&fromDate=" + owner.utcFromDate +
                    "&toDate=" + owner.utcToDate +
                    "&reportType=" + owner.tabIndex +
                    "&reportFormat=" + owner.counter +
                    "&userTimeZone=" + owner.timezoneId));
            owner.startActivity(intent);
        }
        dialog.dismiss();
    }
}
