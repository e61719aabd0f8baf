/*
 * Opens the finance report PDF in format 0 through an ACTION_VIEW intent, so the device picks an
 * app to open the URL; when offline it only shows a toast.
 */
package app.report.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;

public class ReportFormatZeroClick implements View.OnClickListener {
    public final FinanceFragment fragment;
    public final Dialog dialog;

  public ReportFormatZeroClick(FinanceFragment fragment, Dialog dialog)
  {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
  public void onClick(View v){
        // counter is stored on the fragment even in the offline branch.
        fragment.counter = 0;
        if (!AppUtils.isNetworkConnected(fragment.getActivity())) {
            Toast.makeText(fragment.getActivity(), "You are offline", Toast.LENGTH_SHORT).show();
        }
      else{
      Intent i = new Intent(Intent.ACTION_VIEW);
      // With counter 0 the query carries reportType=0&reportFormat=0, so this listener and the
      // format-one listener differ only in that value.
      String url = AppUtils.financeReportPdfUrl + "?token=" + fragment.token + "&" + "fromDate" + "="
        + fragment.utcFromDate + "&toDate=" + fragment.utcToDate + "&"
        + "reportType" + "=" + 0 + "&reportFormat=" +  fragment.counter
        + "&userTimeZone=" + fragment.timezoneId;
      i.setData(Uri.parse(url));
        fragment.startActivity(i);

        }

            // Dismissal sits outside the if, so the dialog closes whether or not a report was
            // opened.
            dialog.dismiss();
        }

}
