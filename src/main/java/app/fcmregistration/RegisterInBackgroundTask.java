package app.fcmregistration;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class RegisterInBackgroundTask extends AsyncTask {
    public final PushRegistration registrar;
    public boolean saved;

    public RegisterInBackgroundTask(PushRegistration registrar) {
        super();
        this.registrar = registrar;
    }

    @Override
    public Object doInBackground(Object[] params) {
        String msg = "";
        try {
            if (registrar.messaging == null) {
                registrar.messaging = FirebaseMessaging.getInstance();
            }

            // getToken only starts the fetch. The token reaches registrar later through
            // RegistrationTokenListener, so regId below is usually the old value.
            Task<String> task = FirebaseMessaging.getInstance().getToken();
            task.addOnCompleteListener(new RegistrationTokenListener(this));

            Log.d("FCM _ RegisterActivity-registerInBackground - regId: ", " " + registrar.regId);
            msg = "Device registered, registration ID=" + registrar.regId;

        } catch (Exception ex) {
            msg = "";
            ex.printStackTrace();
        }

        return msg;
    }

    @Override
    public void onPostExecute(Object tmp) {
        String msg = (String) tmp;
        try {
            Log.d("FCM _ new Token2 : " + registrar.regId, " = " + msg);
            // Save the token locally and send it to the server after a delay
            Handler handler = new Handler();
            // The 15000 ms delay gives the token listener time to set regId before it is saved and
            // sent. A token arriving later is saved and sent by the listener.
            handler.postDelayed(new SaveRegIdRunnable(this), 15000);

            registrar.buildUserPayload();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
