package com.velvavel.DrawerOptionActivities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.velvavel.LoginActivity;
import com.velvavel.R;
import com.velvavel.SyncDataActivity;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import labstub.LabServer;

/** Signs in as a user does (login, then the post-login sync) against the stand-in lab server. */
public final class DrawerScreens {

    public static LabServer signedIn(String user, String password) throws Exception {
        LabServer server = LabServer.start();
        server.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etuname)).setText(user);
        ((EditText) login.findViewById(R.id.etpass)).setText(password);
        login.findViewById(R.id.buttonLoginOnSplashEndScreen).performClick();
        next(Robolectric.buildActivity(SyncDataActivity.class, next(login)).setup().get());
        return server;
    }

    public static Intent next(Activity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
