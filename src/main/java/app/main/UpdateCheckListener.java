package app.main;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.InstallStatus;
import com.velvavel.dashboard;

/**
 * An update downloaded while the app was away is reported when the dashboard comes back.
 */
public class UpdateCheckListener implements OnSuccessListener<AppUpdateInfo> {
    public final dashboard dashboard;

    public UpdateCheckListener(dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onSuccess(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            dashboard.onUpdateDownloaded();
        }
    }
}
