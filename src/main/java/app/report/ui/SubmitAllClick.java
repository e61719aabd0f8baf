/*
 * Handles the submit-all button on DashboardFragment. It checks connectivity through AppUtils and
 * builds the confirmation dialog with DialogUtil. Only the positive button logs a Firebase
 * Analytics event and then starts the fragment's SubmitReportTask.
 */
package app.report.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.common.DialogUtil;
import app.util.AppUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.R;

/**
 * Asks for confirmation and then runs SubmitReportTask. When offline, no dialog appears and nothing
 * is submitted.
 */
public class SubmitAllClick implements View.OnClickListener {

    public final DashboardFragment owner;

    public SubmitAllClick(DashboardFragment dashboardFragment) {
        owner = dashboardFragment;
    }

    @Override
    public void onClick(View view) {
        // When offline, the toast appears and the fragment's loading progress bar is also hidden,
        // so the screen returns to idle.
        if (!AppUtils.isNetworkConnected(owner.context)) {
            Toast.makeText(owner.context, "You are not connected to Internet", Toast.LENGTH_LONG).show();
            owner.progressBarLoading.setVisibility(View.GONE);
        } else {
            AlertDialog.Builder builder = DialogUtil.buildConfirmDialog(new AlertDialog.Builder(owner.getActivity()), "Submit All Reports", "Do you really want to submit all reports?", R.drawable.ic_warning_amber_18dp);
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Analytics logging has its own try block, so a failure there is reported
                    // through DialogUtil.logError and the submit task still starts.
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(owner.context);
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Button_Clicked");
                        bundle.putString(FirebaseAnalytics.Param.VALUE, "btn_submit_all_reports");
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Submit All Reports");
                        if (false) {
                            bundle.putString("origin", "");
                        }
                        firebaseAnalytics.logEvent("Button_Clicked", bundle);
                        Log.i("Test_analytics", "  Button : " + "btn_submit_all_reports");
                    } catch (Exception e) {
                        DialogUtil.logError(e, DialogUtil.describeError(e, ""), "Error_Google Analytics");
                    }

                    owner.new SubmitReportTask().execute();
                }
            }).setNegativeButton(android.R.string.no, null).show();
        }
    }
}
