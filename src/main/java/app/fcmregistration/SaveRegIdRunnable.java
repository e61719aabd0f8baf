package app.fcmregistration;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.velvavel.LoginActivity;

public class SaveRegIdRunnable implements Runnable {
    public final RegisterInBackgroundTask task;

    public SaveRegIdRunnable(RegisterInBackgroundTask task) {
        this.task = task;
    }

    /*
     * Stores the registration id locally and then sends it to the server.
     * */
    @Override
    public void run() {
        PushRegistration registrar = task.registrar;
        Context context = registrar.context;
        // regId is still empty if the token listener has not fired within the delay. It is stored
        // and sent as it is, and the listener runs this again when the token comes.
        String regId = registrar.regId;
        task.saved = true;

        // This is the same preferences file that loadSavedRegId reads, so the keys here must match
        // it.
        final SharedPreferences prefs = context.getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        int appVersion = registrar.getAppVersion(context);
        Log.i("FCM_ shared regID :" + regId, "  ~Saving regId on app version " + appVersion);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("regId", regId);
        editor.putInt("appVersion", appVersion);
        // The flag is reset to 0 and only set to 1 after the server answers with code 200.
        editor.putInt("sentToServerFlag", 0);
        editor.apply();

        // Send the REG ID to the server
        new SendRegIdToServerTask(registrar, context, regId, prefs)
                .execute(null, null, null);
    }
}
