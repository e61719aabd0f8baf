/*
 * When offline, shows a toast and hides the tab's loadingBar. Otherwise it asks for confirmation
 * in an AlertDialog and, only on yes, starts a new SubmitReportsTask from the tab.
 */
package app.billing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;
import com.velvavel.R;

import app.common.DialogUtil;
import app.util.AppUtils;

public class SubmitReportsClickListener implements View.OnClickListener {
    public final New_Dashboard_Tab tab;

    public SubmitReportsClickListener(New_Dashboard_Tab tab) {
        this.tab = tab;
    }

    @Override public void onClick(View view) {
        if (!AppUtils.isNetworkConnected(tab.context)) {
            Toast.makeText(tab.context, "You are not connected to Internet", Toast.LENGTH_LONG).show();
            tab.loadingBar.setVisibility(View.GONE);
        } else {
            DialogUtil.setTitleMessageIcon(new AlertDialog.Builder(tab), "Submit All Reports", "Do you really want to submit all reports?", R.drawable.ic_warning_amber_18dp).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // SubmitReportsTask is an inner class, so it is created through this tab
                    // instance. The no button has a null listener and only closes the dialog.
                    tab.new SubmitReportsTask().execute();
                }
            }).setNegativeButton(android.R.string.no, null).show();
        }
    }
}
