/*
 * Opens the finance report with reportFormat 1 in another app when a dialog option is clicked. It
 * needs a network connection and shows a toast when there is none. The report URL carries the
 * token, the date range, reportType 0, the format and the time zone. The dialog is dismissed
 * whether or not the report opened.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.velvavel.DrawerOptionActivities.Finance_new_activity;

import app.util.AppUtils;

public class FinanceReportFormat1Listener implements View.OnClickListener {

    public final Finance_new_activity activity;
    public final Dialog dialog;

    public FinanceReportFormat1Listener(Finance_new_activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Set before the URL is built, because the URL reads reportFormat. It also stays set when
        // offline.
        activity.reportFormat = 1;

        if (!AppUtils.isNetworkConnected(activity.getApplicationContext())) {
            Toast.makeText(activity.getApplicationContext(),
                    "You are offline",
                    Toast.LENGTH_SHORT).show();
        } else {
            // The URL is built by plain concatenation, so no value is encoded here. The dates and
            // the other values must already be in URL-safe form.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(
                    AppUtils.financeReportPdfUrl +
                            "?token=" + activity.userInfo.caption +
                            "&fromDate=" + activity.encodedFromDate +
                            "&toDate=" + activity.encodedToDate +
                            "&reportType=0" +
                            "&reportFormat=" + activity.reportFormat +
                            "&userTimeZone=" + activity.timeZoneId
            ));
            // ACTION_VIEW leaves it to the system to choose an app for the URL. If none can handle
            // it, startActivity throws ActivityNotFoundException.
            activity.startActivity(intent);
        }

        // This runs on both branches, so the dialog closes even when offline.
        dialog.dismiss();
    }
}
