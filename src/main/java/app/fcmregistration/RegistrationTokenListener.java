package app.fcmregistration;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class RegistrationTokenListener implements OnCompleteListener<String> {
    public final RegisterInBackgroundTask task;

    public RegistrationTokenListener(RegisterInBackgroundTask task) {
        this.task = task;
    }

    @Override
    public void onComplete(Task<String> tokenTask) {
        // On failure regId keeps its previous value, possibly empty, and that value is what gets
        // saved later.
        if (!tokenTask.isSuccessful()) {
            Log.e("Register Activity", "FCM_Fetching FCM registration token failed", tokenTask.getException());
            return;
        }

        // Get new FCM registration token
        String token = tokenTask.getResult();
        // This runs when the fetch completes, which may be after the delayed save; the token is
        // then saved and sent at once.
        task.registrar.regId = token;
        if (task.saved) new SaveRegIdRunnable(task).run();

        Log.d("FCM _ new Token1 : ", token);
    }
}
