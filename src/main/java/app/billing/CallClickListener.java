/*
 * On click, looks up the contact stored for the dashboard doctor's lab name through the
 * dashboard's DatabaseHelper, and shows a toast when that contact is null or a dash.
 */
package app.billing;

import android.view.View;
import android.widget.Toast;

import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;

public class CallClickListener implements View.OnClickListener {
    final New_Dashboard_Tab dashboard;

    @Override
    public void onClick(View view) {
        String contactNumber=dashboard.dbHelper.getLabContact(dashboard.doctorInfo.labName);
        if (contactNumber == null || contactNumber.equals("-")) {
            Toast.makeText(dashboard.context, "No contact to call", Toast.LENGTH_LONG).show();
        }
    }

    public CallClickListener(New_Dashboard_Tab dashboard) {
        this.dashboard = dashboard;
    }
}
