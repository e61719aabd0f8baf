/*
 * Periodic timer task that refreshes the dashboard reports. Each tick posts its work to the
 * activity's UI thread, because it shows toasts and changes views. When no call is in progress, it
 * either starts a report load or reveals the no-access layout, depending on the user's lab flag
 * and collection centre flag.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import com.velvavel.dashboard;

import app.util.AppUtils;

import java.util.TimerTask;

public class DashboardPollTask extends TimerTask {
    public final dashboard dashboard;

    public DashboardPollTask(dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void run() {
        // run() is called on the timer's thread, so all view and toast work is handed to the UI
        // thread.
        dashboard.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A tick does nothing while networkCall is non-zero.
                    if (dashboard.networkCall == 0) {
                        if (!AppUtils.isNetworkConnected(dashboard.getApplicationContext())) {
                            Toast.makeText(dashboard.getApplicationContext(), "You are offline", Toast.LENGTH_SHORT).show();
                        } else {
                            // isLab defaults to 1 when the key is missing, so such users load
                            // reports. A positive collection centre flag also grants loading.
                            if (dashboard.userDetails.optInt("isLab", 1) == 1 || dashboard.collectionCenterFlag > 0) {

                                // An inner task of the activity, created fresh on each tick
                                // because one task instance can be executed only once.
                                dashboard.new LoadReportsTask().execute();
                            } else {
                                dashboard.noAccessLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                } catch (Exception e) {
                    // Errors are only logged, so a failing tick does not stop later ticks from
                    // running.
                    e.printStackTrace();
                }
            }
        });
    }
}
