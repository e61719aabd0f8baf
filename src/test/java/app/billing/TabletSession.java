package app.billing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import com.velvavel.R;
import com.velvavel.Screens;

import labstub.LabServer;

/**
 * The lab user "labadmin" signed in on a fresh stand-in lab server; waiting for the app's
 * background calls; the texts a pane shows.
 */
public class TabletSession {

    public static LabServer start(Context ctx) throws Exception {
        LabServer server = Screens.server();
        Screens.signedIn("labadmin", "lab123");
        return server;
    }

    public static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    // The host toolbar's view showing this title.
    public static View toolbarTitle(Activity host, String title) {
        ArrayList<View> found = new ArrayList<>();
        host.findViewById(R.id.toolbar).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    // All texts shown under a view, "|"-separated.
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
