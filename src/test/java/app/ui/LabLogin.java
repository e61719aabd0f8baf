package app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvavel.Screens;

import java.time.Duration;
import java.util.concurrent.Callable;

import labstub.LabServer;

/** Signs in on the login screen against the stand-in lab server, as a user does. */
final class LabLogin {
    static LabServer signIn(String user, String password) throws Exception {
        LabServer server = Screens.server();
        Screens.logIn(user, password);
        return server;
    }

    /** Runs the main looper until the condition holds (network tasks run on real threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
    }

    /** The texts shown under a view, joined by " | ". */
    static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE)
                    sb.append(texts(((ViewGroup) view).getChildAt(i))).append(" | ");
        return sb.toString();
    }
}
