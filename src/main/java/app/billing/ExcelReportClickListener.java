/*
 * Builds a finance report URL from the fragment's chosen date range and opens it with whatever app
 * handles ACTION_VIEW. The from date is taken at the start of its day and the to date at the end
 * of its day. Both are parsed in the device's zone and rewritten as UTC text into labelText and
 * subtitleText. Those two values then go into the query along with the session token,
 * defaultRange, screenMode and the device time-zone ID.
 */
package app.billing;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import app.util.AppUtils;

public class ExcelReportClickListener implements View.OnClickListener {
    public final FinanceTabsFragment fragment;

    public ExcelReportClickListener(FinanceTabsFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onClick(View v) {
        Date fromDate = null, toDate = null;

        try {
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The date strings must be in yyyy-MM-dd form. If parsing fails, the click is
            // ignored.
            fromDate = dateFormat2.parse(fragment.fromDate.concat(" 00:00:00"));
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        try {
            SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Appending 23:59:59 makes the range cover all of the last day.
            toDate = dateFormat1.parse(fragment.toDate.concat(" 23:59:59"));
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        TimeZone tz = TimeZone.getTimeZone("UTC");
        // Parsing used the device's default zone, so formatting in UTC shifts the clock. In a zone
        // five hours ahead of UTC, local midnight becomes 19:00:00Z on the previous day. The Z is
        // a literal.
        SimpleDateFormat reportFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        reportFormat.setTimeZone(tz);
        fragment.labelText = reportFormat.format(fromDate);
        fragment.subtitleText = reportFormat.format(toDate);
        Calendar calendar = Calendar.getInstance();
        // selectedService ends up holding the device's zone ID, which is sent as userTimeZone.
        fragment.selectedService = calendar.getTimeZone().getID();
        fragment.screenMode = 1;
        // When offline, only the toast is shown, but the fragment fields set above have already
        // been updated.
        if (!AppUtils.isNetworkConnected(fragment.getActivity().getApplicationContext())) {
            Toast.makeText(fragment.getActivity().getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        } else {
            Intent reportsIntent = new Intent(Intent.ACTION_VIEW);
            reportsIntent.setData(Uri.parse(AppUtils.financeReportPdfUrl + "?token=" + fragment.session.caption + "&fromDate=" + fragment.labelText + "&toDate=" + fragment.subtitleText + "&reportType=" + fragment.defaultRange + "&reportFormat=" + fragment.screenMode + "&userTimeZone=" + fragment.selectedService));
            fragment.startActivity(reportsIntent);
        }
    }
}
