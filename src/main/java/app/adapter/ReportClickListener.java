/*
 * Handles a tap on a patient card of WaitingListAdapter. When online, it builds a heading from the
 * item's subject, sex letter and age. It orders the item's answer ids and tags so marked ones come
 * first, then opens SlidingReportView with them. An item with no answer ids gets a toast instead.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.velvavel.SlidingReportView;

import app.util.AppUtils;

public class ReportClickListener implements View.OnClickListener {
    public final WaitingListAdapter holder;
    public final int position;

    public ReportClickListener(WaitingListAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        String sexLetter = "";
        int toastTime = Toast.LENGTH_SHORT;

        if (!AppUtils.isNetworkConnected(holder.context))
            Toast.makeText(holder.context, "You are not connected to the Internet.", toastTime).show();
        else {
            int size = holder.items.get(position).answerIds.size();
            int[] array_report_id = new  int[size];
            String array_report_name[] = new String[holder.items.get(position).tags.size()];
            String fName = holder.items.get(position).subject;
            String designation = holder.items.get(position).label;
            String age = "-";

            // Age comes from note: empty stays "-", one or two characters are used whole, and
            // longer values keep their first two characters, so "27Y" gives "27".
            if (!holder.items.get(position).note.equals(""))
                if (holder.items.get(position).note.length() != 2 && holder.items.get(position).note.length() != 1)
                    age = holder.items.get(position).note.substring(0, 2);
                else age = holder.items.get(position).note;


            // Any title other than exactly "Male" or "Female" gives "O".
            if (holder.items.get(position).title.equals("Male"))
                sexLetter = "M";
            else if (holder.items.get(position).title.equals("Female"))
                sexLetter = "F";
            else sexLetter = "O";


            // For example, subject "A", title "Female" and note "27Y" give "A (F - 27)".
            fName = fName + " (" + sexLetter + " - " + age + ")";

            int c = 0;

            // With marks present, two passes fill the arrays from slot c: first the entries marked
            // 1, then the entries marked 0. For markIds [0,1,0] and answerIds [11,12,13] the
            // result is [12,11,13]; other mark values go in neither pass.
            if (holder.items.get(position).markIds.size() != 0) {
                for (int i = 0; i < holder.items.get(position).answerIds.size(); i++) {
                    if (holder.items.get(position).markIds.get(i) == 1) {
                        array_report_id[c] = holder.items.get(position).answerIds.get(i);
                        array_report_name[c] = holder.items.get(position).tags.get(i);
                        c++;
                    }
                }
                for (int i = 0; i < holder.items.get(position).answerIds.size(); i++) {
                    if (holder.items.get(position).markIds.get(i) == 0) {
                        array_report_id[c] = holder.items.get(position).answerIds.get(i);
                        array_report_name[c] = holder.items.get(position).tags.get(i);
                        c++;
                    }
                }

            } else {
                // Without marks, ids and tags keep their list order.
                for (int i = 0; i < holder.items.get(position).answerIds.size(); i++) {
                    array_report_id[i] = holder.items.get(position).answerIds.get(i);
                    array_report_name[i] = holder.items.get(position).tags.get(i);
                }
            }
            // size counts all answer ids, so any id at all opens the viewer.
            if (size >= 1) {

                Intent showReports = new Intent(view.getContext(), SlidingReportView.class);
                showReports.putExtra("Array_Report_ID", array_report_id);
                showReports.putExtra("Array_Report_Name", array_report_name);
                showReports.putExtra("Name", fName);
                showReports.putExtra("designation", designation);
                view.getContext().startActivity(showReports);

            } else
                Toast.makeText(view.getContext(), "No Completed Reports to show!", toastTime).show();

        }


    }
}
