package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.velvavel.R;
import com.velvavel.dashboard;

import app.common.DialogUtil;
import app.util.AppUtils;

/**
 * When offline it shows a toast, hides the progress bar and opens no dialog. When online, only the
 * Yes button starts SubmitReportsTask; No just closes the dialog.
 */
public class SubmitConfirmListener implements View.OnClickListener {
    public final dashboard dashboard;

    @Override
    public void onClick(View v) {
        if (!AppUtils.isNetworkConnected(dashboard.context)) {

            Toast.makeText(dashboard.context, "You are not connected to Internet", Toast.LENGTH_LONG).show();
            dashboard.progressBar.setVisibility(View.GONE);
            return;
        }

        DialogUtil.applyTitleMessageIcon(new AlertDialog.Builder(dashboard), "Submit All Reports", "Do you really want to submit all reports?", R.drawable.ic_warning_amber_18dp).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                (dashboard.new SubmitReportsTask()).execute(new Void[0]);
            }
        }).setNegativeButton(android.R.string.no, null).show();
    }

    public SubmitConfirmListener(dashboard dashboard) {
        this.dashboard = dashboard;
    }
}
