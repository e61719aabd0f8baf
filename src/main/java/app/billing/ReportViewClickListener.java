/*
 * Opens the report viewer for one row of the dashboard's patient list. When online, it copies the
 * row's answer ids and tag names into arrays and builds a header like "name (M - 34)" from
 * subject, title and note. It passes these, with the doctor label, to the dashboard's
 * showReportPager only when isTablet is true. Offline it shows a toast, and any exception while
 * reading the row is printed and swallowed.
 */
package app.billing;

import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;

import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;

public class ReportViewClickListener implements View.OnClickListener {
    public final New_Dashboard_Tab.PatientAdapter holder;
    public final int position;

    public ReportViewClickListener(New_Dashboard_Tab.PatientAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isNetworkConnected(holder.itemContext)) {
            try {
                int reportCount = holder.items.get(position).answerIds.size();
                int[] reportIds = new int[reportCount];
                // This array is sized from tags, but the loop below fills it up to
                // answerIds.size(). Tags must therefore hold at least as many entries as
                // answerIds, or the loop throws into the catch.
                String[] reportNames = new String[holder.items.get(position).tags.size()];
                String patientName = holder.items.get(position).subject;
                // An empty note gives "-", while one or two characters are kept as they are.
                // Longer text is cut to its first two characters, so "345" becomes "34".
                String patientAge = (!holder.items.get(position).note.equals("")) ?
                        (holder.items.get(position).note.length() == 2 || holder.items.get(position).note.length() == 1) ?
                                holder.items.get(position).note : holder.items.get(position).note.substring(0, 2) : "-";

                String newPatientName = patientName + " (" + ((holder.items.get(position).title.equals("Male")) ? "M" : (holder.items.get(position).title.equals("Female")) ? "F" : "O")
                        + " - " + patientAge + ")";
                String doctorName = holder.items.get(position).label;

                for (int i = 0; i < holder.items.get(position).answerIds.size(); i++) {
                    reportIds[i] = holder.items.get(position).answerIds.get(i);
                    reportNames[i] = holder.items.get(position).tags.get(i);
                }
                // With zero answers, a toast is shown and no pager is opened.
                if (reportCount < 1) {
                    Toast.makeText(v.getContext(), "No Completed Reports to show!", Toast.LENGTH_SHORT).show();
                } else {
                    if (((New_Dashboard_Tab) holder.itemContext).isTablet) {
                        ((New_Dashboard_Tab) holder.itemContext).showReportPager(reportIds, reportNames, newPatientName, doctorName);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(holder.itemContext,
                    "You are not connected to the Internet.", Toast.LENGTH_SHORT).show();
        }
    }
}
