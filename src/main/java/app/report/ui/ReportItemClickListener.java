/*
 * Opens the sliding report viewer for one list item. It builds the viewer's title from the item's
 * subject, title and note, and collects the item's report ids and names. Depending on the waiting
 * preference, marked reports are moved to the front. With no connection it only shows a toast, and
 * with no reports it shows a different toast.
 */
package app.report.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;
import com.velvavel.SlidingReportView;

public class ReportItemClickListener implements View.OnClickListener {
  final DashboardFragment.ReportAdapter holder;
  final int position;

  public ReportItemClickListener(DashboardFragment.ReportAdapter h, int p){
    holder = h;
    position = p;
  }

  @Override
  public void onClick(View v) {
    // Offline, nothing is built and no screen is opened.
    if(!AppUtils.isNetworkConnected(holder.context)){

        Toast.makeText(holder.context, "You are not connected to the Internet.",
                Toast.LENGTH_SHORT).show();
    }
    else {
        // Both arrays are sized to the full report list. answerIds, tags and markIds
        // are read by the same index, so they must be equal in length.
        int reportIds[] = new int[holder.items.get(position).answerIds.size()];
        // Both arrays start full size; the slots are filled by the loops below.
        String reportNames[] = new String[holder.items.get(position).tags
                .size()];


        String sname = holder.items.get(position).subject;
        String specialization = holder.items.get(position).label;

        // An empty note becomes "-". A note of one or two characters is kept as it is, and a
        // longer one is cut to its first two characters, so "34 Years" becomes "34".
        String ageSubString = !(holder.items.get(position).note
                .equals("")) ? ((holder.items.get(position).note
                .length() != 2 && holder.items.get(position).note
                .length() != 1) ? holder.items.get(position).note
                .substring(0, 2) : holder.items.get(position).note) : "-";
        // "Male" maps to M, "Female" to F and any other title to O. Subject X, title Female and
        // note "34 Years" give "X (F - 34)".
        String senderName = sname
                + " ("
                + (holder.items.get(position).title.equals("Male") ? "M"
                : (holder.items.get(position).title.equals("Female") ? "F"
                : "O")
        ) + " - " + ageSubString + ")";


        // With preference 0, reports are reordered by their mark flags; with any other value they
        // keep their stored order.
        if (holder.db.getWaitingPref() == 0) {
            // reports flagged 1 come first, then those flagged 0
            if (holder.items.get(position).markIds.size() != 0) {
                // k is the next free slot. It is shared by both passes, so the second pass appends
                // after the first.
                int k = 0;
                for (int ik = 0; ik < holder.items.get(position).answerIds
                        .size(); ik++) {

                    // Flag 1 goes first. For example, flags [0,1,0] on ids [a,b,c] give [b,a,c]. A
                    // flag other than 0 or 1 is skipped in both passes, so its slot keeps the
                    // default 0 and null.
                    if (holder.items.get(position).markIds.get(ik) == 1) {

                        reportIds[k] = holder.items.get(position).answerIds.get(ik);

                        reportNames[k] = holder.items.get(position).tags
                                .get(ik);
                        k++;
                    }
                }

                for (int ik = 0; ik < holder.items.get(position).answerIds
                        .size(); ik++) {

                    if (holder.items.get(position).markIds.get(ik) == 0) {

                        reportIds[k] = holder.items.get(position).answerIds.get(ik);

                        reportNames[k] = holder.items.get(position).tags
                                .get(ik);
                        k++;
                    }
                }

            } else {
                // With no flags at all, the stored order is copied as it is.
                for (int ik = 0; ik < holder.items.get(position).answerIds
                        .size(); ik++) {

                    reportIds[ik] = holder.items.get(position).answerIds.get(ik);

                    reportNames[ik] = holder.items.get(position).tags
                            .get(ik);
                }
            }
        } else {
            // keep the stored order
            for (int ik = 0; ik < holder.items.get(position).answerIds.size(); ik++) {

                reportIds[ik] = holder.items.get(position).answerIds.get(ik);

                reportNames[ik] = holder.items.get(position).tags.get(ik);
            }
        }

        // The length matches the item's answer count, so an item with no answers shows the toast
        // instead.
        if (reportIds.length >= 1) {
            Intent i = new Intent(v.getContext(), SlidingReportView.class);

            // The viewer gets the ids and names in matching order, along with the title text, the
            // token and the label.
            i.putExtra("Array_Report_ID", reportIds);

            i.putExtra("Array_Report_Name", reportNames);
            i.putExtra("Name", senderName);
            // The token comes from the adapter's owning fragment, not from the item.
            i.putExtra("token", holder.owner.token);
            i.putExtra("designation", specialization);
            v.getContext().startActivity(i);
        } else {
            Toast.makeText(v.getContext(),
                    "No Completed Reports to show!", Toast.LENGTH_SHORT)
                    .show();
        }
    }

  }
}
