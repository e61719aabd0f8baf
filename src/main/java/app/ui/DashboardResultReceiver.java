/*
 * Receives a result code and, when it is 1, sets the dashboard's result to RESULT_OK with the
 * stored intent; any other code leaves the result untouched. Because a Handler is given, results
 * are delivered on that handler's thread.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.velvavel.dashboard;

public class DashboardResultReceiver extends ResultReceiver {
    public final dashboard host;
    public final Intent intent;

    public DashboardResultReceiver(dashboard dashboard, Handler handler, Intent intent) {
        super(handler);
        this.host = dashboard;
        this.intent = intent;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        if (resultCode == 1) {
            host.setResult(Activity.RESULT_OK, intent);
        }
    }
}
