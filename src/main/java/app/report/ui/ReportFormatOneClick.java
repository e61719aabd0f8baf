/*
 * Opens the finance report PDF in format 1 when clicked, or shows an offline toast when no network
 * is connected; the dialog is dismissed either way.
 */
package app.report.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;

public class ReportFormatOneClick implements View.OnClickListener
{

  public final FinanceFragment fragment;
  public final Dialog dialog;

  public ReportFormatOneClick(FinanceFragment fragment, Dialog dialog)
  {
    this.fragment = fragment;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v)
  {
    // counter is set on the fragment before the network check, so it changes even when offline,
    // and it supplies the reportFormat query value.
    fragment.counter = 1;
    if (!AppUtils.isNetworkConnected(fragment.getActivity())) {
      Toast.makeText(fragment.getActivity(), "You are offline", Toast.LENGTH_SHORT).show();
    } else {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      // With counter 1 the query ends in reportType=0&reportFormat=1&userTimeZone= followed by the
      // fragment's time zone id.
      String url = AppUtils.financeReportPdfUrl + "?token=" + fragment.token + "&" + "fromDate" + "="
              + fragment.utcFromDate + "&toDate=" + fragment.utcToDate + "&"
              + "reportType" + "=" + 0 + "&reportFormat=" +  fragment.counter
              + "&userTimeZone=" + fragment.timezoneId;
      intent.setData(Uri.parse(url));
      fragment.startActivity(intent);
    }
    dialog.dismiss();
  }
}
