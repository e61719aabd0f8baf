/*
 * Opens the sliding report viewer for one report row. It builds a header of the form subject,
 * gender and age, and collects the row's report ids and names into arrays. When the waiting
 * preference is 0, selected reports come first. Without a connection, or with no reports, it shows
 * a toast instead.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.velvavel.SlidingReportView;

import app.util.AppUtils;

public class ReportItemClickListener implements View.OnClickListener {

    /**
     * Adapter supplying the context, the report items and the database helper that holds the
     * waiting preference.
     */
    public final LabReportsFragment.ReportAdapter holder;
    public final int position;


    @Override
    public void onClick(View view) {
        if (!AppUtils.isNetworkConnected(holder.context))
            Toast.makeText(holder.context, "You are not connected to the Internet.", Toast.LENGTH_SHORT).show();
        else {
            // Both arrays are filled by indexing answerIds, tags and markIds with the
            // same positions, so all three lists must have the same length.
            int total = holder.items.get(position).answerIds.size();
            int[] testArray = new int[total];
            String[] testNames = new String[holder.items.get(position).tags.size()];


            String testName = holder.items.get(position).subject;
            String designation = holder.items.get(position).label;
            // "Male" becomes M, "Female" becomes F, and any other title becomes O.
            String gender = holder.items.get(position).title.equals("Male") ? "M" : holder.items.get(position).title.equals("Female") ? "F" : "O";
            // An empty note gives "-". A note of one or two characters is used as is, and a longer
            // note keeps its first two characters, so "45 Years" gives "45".
            String age = !holder.items.get(position).note.equals("") ? (holder.items.get(position).note.length() == 2 || holder.items.get(position).note.length() == 1 ? holder.items.get(position).note : holder.items.get(position).note.substring(0, 2)) : "-";
            // Example: subject "S", title "Female", note "7" gives "S (F - 7)".
            testName += " (" + gender + " - " + age + ")";

            // Only sort order 0 reorders the tests. Any other order keeps the order of answerIds.
            if (holder.dbHelper.getWaitingPref() == 0) {

                if (holder.items.get(position).markIds.size() != 0) {

                    int temp = 0;

                    // Selected reports come first, then the remaining ones.
                    for (int i = 0; i < holder.items.get(position).answerIds.size(); i++) {
                        // Example: answerIds [11, 12, 13] with markIds [0, 1, 0] gives [12, 11,
                        // 13]. An entry whose mark is neither 0 nor 1 is skipped, which leaves
                        // default slots at the end of both arrays.
                        if (holder.items.get(position).markIds.get(i) == 1) {

                            testArray[temp] = holder.items.get(position).answerIds.get(i);
                            testNames[temp] = holder.items.get(position).tags.get(i);

                            temp++;
                        }
                    }

                    for (int i = 0; i < holder.items.get(position).answerIds.size(); i++) {
                        if (holder.items.get(position).markIds.get(i) == 0) {

                            testArray[temp] = holder.items.get(position).answerIds.get(i);
                            testNames[temp] = holder.items.get(position).tags.get(i);
                            temp++;
                        }
                    }

                } else {

                    // With no marks, answerIds order is kept.
                    for (int i = 0; i < holder.items.get(position).answerIds.size(); i++) {
                        testArray[i] = holder.items.get(position).answerIds.get(i);
                        testNames[i] = holder.items.get(position).tags.get(i);


                    }

                }
            } else {

                for (int i = 0; i < holder.items.get(position).answerIds.size(); i++) {
                    testArray[i] = holder.items.get(position).answerIds.get(i);
                    testNames[i] = holder.items.get(position).tags.get(i);


                }

            }
            // Zero reports shows a toast instead of opening the viewer.
            if (total >= 1) {
                Intent intent = new Intent(view.getContext(), SlidingReportView.class);
                // Ids and names are passed as parallel arrays, matched by index.
                intent.putExtra("Array_Report_ID", testArray);
                intent.putExtra("Array_Report_Name", testNames);
                intent.putExtra("Name", testName);
                intent.putExtra("designation", designation);
                view.getContext().startActivity(intent);
            } else {
                Toast.makeText(view.getContext(), "No Completed Reports to show!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public ReportItemClickListener(LabReportsFragment.ReportAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

}
