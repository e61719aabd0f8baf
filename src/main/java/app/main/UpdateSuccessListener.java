/*
 * Acts on the result of an app update check. Nothing starts unless an update is available and the
 * flexible type is allowed. Any exception from registering the listener or starting the flow is
 * printed and dropped, so the dashboard carries on without an update.
 */
package app.main;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.velvavel.dashboard;

/**
 * Starts a flexible in-app update (request 530) when one is available, listening for its download.
 */
public class UpdateSuccessListener implements OnSuccessListener<AppUpdateInfo> {
    public final dashboard dashboard;

    public UpdateSuccessListener(dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onSuccess(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            try {
                // Registered before the flow starts, so download events from this flow reach
                // installListener.
                dashboard.appUpdateManager.registerListener(dashboard.installListener);
                // The dashboard activity receives the flow's outcome in its result callback under
                // request code 530.
                dashboard.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, dashboard, 530);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
