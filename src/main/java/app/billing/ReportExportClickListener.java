/*
 * Opens the finance report by firing an ACTION_VIEW intent at AppUtils.financeReportPdfUrl. The
 * session token, date range, report type 0, format and time zone come from the owning fragment's
 * fields and go into the query. When offline it shows a toast instead; either way the dialog is
 * dismissed.
 */
package app.billing;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;

public class ReportExportClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final FinanceTabsFragment owner;

    public ReportExportClickListener(FinanceTabsFragment owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Set before the URL is built, so reportFormat is always 1 from this button.
        this.owner.pageSize = 1;
        if (!AppUtils.isNetworkConnected(this.owner.getActivity().getApplicationContext())) {
            Toast.makeText(this.owner.getActivity().getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(AppUtils.financeReportPdfUrl + "?token=" + this.owner.session.caption + "&fromDate=" + this.owner.labelText + "&toDate=" + this.owner.subtitleText + "&reportType=0&reportFormat=" + this.owner.pageSize + "&userTimeZone=" + this.owner.selectedService));
            this.owner.startActivity(intent);
        }
        this.dialog.dismiss();
    }
}
