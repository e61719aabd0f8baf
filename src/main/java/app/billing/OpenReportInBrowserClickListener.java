/*
 * Opens the finance report URL in an external viewer. The click first stores the date range, the
 * device time zone ID and format 0 on the owner, then checks connectivity; offline it only shows a
 * toast, and online it launches an ACTION_VIEW intent whose query string is built from those owner
 * fields plus the session caption and defaultRange.
 */
package app.billing;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.util.Calendar;

import app.util.AppUtils;

public class OpenReportInBrowserClickListener implements View.OnClickListener
{
    public final FinanceTabsFragment owner;

    @Override
    public void onClick(View view)
    {
        this.owner.labelText = this.owner.dateHelper.toStartOfDayUtc(this.owner.fromDate);
        this.owner.subtitleText = this.owner.dateHelper.toEndOfDayUtc(this.owner.toDate);
        Calendar calendar = Calendar.getInstance();
        // Time zone ID of the default Calendar, for example "Asia/Kolkata", sent as userTimeZone.
        this.owner.selectedService = calendar.getTimeZone().getID();
        this.owner.screenMode = 0;
        // The owner fields above are updated even when the device turns out to be offline.
        if (!AppUtils.isNetworkConnected(this.owner.getActivity().getApplicationContext()))
        {
            Toast.makeText(this.owner.getActivity().getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(AppUtils.financeReportPdfUrl + "?token=" + this.owner.session.caption + "&fromDate=" + this.owner.labelText + "&toDate=" + this.owner.subtitleText + "&reportType=" + this.owner.defaultRange + "&reportFormat=" + this.owner.screenMode + "&userTimeZone=" + this.owner.selectedService));
            this.owner.startActivity(intent);
        }
    }

    public OpenReportInBrowserClickListener(FinanceTabsFragment owner)
    {
        this.owner = owner;
    }
}
