/*
 * Opens the finance report in PDF format through an ACTION_VIEW intent, passing the token, date
 * range, billing mode, format and time zone as query parameters. Offline it shows a toast instead;
 * the dialog closes either way.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.velvavel.DrawerOptionActivities.Finance_new_activity;

import app.util.AppUtils;

public class FinancePdfDownloadClick implements View.OnClickListener {

    private final Finance_new_activity activity;
    private final Dialog dialog;

    public FinancePdfDownloadClick(Finance_new_activity activity, Dialog dialog) {

        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // Set before the network check, so reportFormat stays 0 on the activity even when offline;
        // the URL below reads it back from there.
        activity.reportFormat = 0;
        if (!AppUtils.isNetworkConnected(activity.getApplicationContext())) {
            Toast.makeText(activity.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            activity.analytics.logButtonClick("Button_Clicked", "btn_finance_pdf_download", "Finance PDF Download");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Only the dates use the activity's encoded fields; the other values are concatenated
            // into the query string as they stand.
            intent.setData(Uri.parse(AppUtils.financeReportPdfUrl + "?token=" + activity.userInfo.caption + "&fromDate=" + activity.encodedFromDate + "&toDate=" + activity.encodedToDate + "&reportType=" + activity.billingMode + "&reportFormat=" + activity.reportFormat + "&userTimeZone=" + activity.timeZoneId));
            activity.startActivity(intent);
        }
        // Runs on both branches, so an offline tap also closes the dialog.
        dialog.dismiss();
    }
}
