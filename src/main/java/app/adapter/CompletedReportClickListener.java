/*
 * Handles a tap on a completed-report row of TestWaitingListAdapter. When online, it copies that
 * row's report ids and patient names into arrays. If there is at least one id, it passes them to
 * the adapter's listener on tablets or opens SlidingReportView with them as extras; otherwise it
 * shows a toast.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.velvavel.SlidingReportView;

import app.util.AppUtils;

public class CompletedReportClickListener implements View.OnClickListener {
    public final TestWaitingListAdapter holder;
    public final int position;

    public CompletedReportClickListener(TestWaitingListAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        int toastTime = Toast.LENGTH_SHORT;

        if (!AppUtils.isNetworkConnected(holder.context))
            Toast.makeText(holder.context, "You are not connected to the Internet.", toastTime).show();
        else {
            // The id count decides whether anything is shown below, and the loop copies names at
            // the same indexes as ids.
            int size = holder.items.get(position).reportIds.size();
            int[] array_report_id = new int[size];
            String array_report_name[] = new String[holder.items.get(position).patientNames.size()];
            String subject = holder.items.get(position).testName;

            for (int i = 0; i < holder.items.get(position).reportIds.size(); i++) {
                array_report_id[i] = holder.items.get(position).reportIds.get(i);
                array_report_name[i] = holder.items.get(position).patientNames.get(i);
            }

            if (size >= 1) {
                if (holder.isTablet) {
                    holder.listener.onReportsSelected(array_report_id, array_report_name, subject);
                } else {
                    Intent showReports = new Intent(view.getContext(), SlidingReportView.class);
                    showReports.putExtra("Array_Report_ID", array_report_id);
                    showReports.putExtra("Array_Report_Name", array_report_name);
                    showReports.putExtra("Name", subject);
                    // testFlag 1 sets this launch apart from the one in ReportClickListener, which
                    // sends designation instead.
                    showReports.putExtra("testFlag", 1);
                    view.getContext().startActivity(showReports);
                }
            } else
                Toast.makeText(view.getContext(), "No Complete Reports to show!", toastTime).show();
        }

    }
}
