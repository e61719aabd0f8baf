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
    public void onComplete(Task<String> task_) {
        // On failure regId keeps its previous value, possibly empty, and that value is what gets
        // saved later.
        if (!task_.isSuccessful()) {
            Log.e("Register Activity", "FCM_Fetching FCM registration token failed", task_.getException());
            return;
        }

        // Get new FCM registration token
        String token = task_.getResult();
        // This runs when the fetch completes, which may be after the delayed save; the token is
        // then saved and sent at once.
        task.registrar.regId = token;
        if (task.saved) new SaveRegIdRunnable(task).run();

        Log.d("FCM _ new Token1 : ", token);
    }
}
