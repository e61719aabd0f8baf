/*
 * Background intent handler that logs, under the NETWORK SERVICE tag, the isNetworkConnected
 * boolean from each intent's extras. Bundle.getBoolean yields false when that key is absent.
 */
package app.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class NetworkStatusService extends IntentService {
    public NetworkStatusService() {
        super(null);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("NETWORK SERVICE", "" + bundle.getBoolean("isNetworkConnected"));
    }
}
