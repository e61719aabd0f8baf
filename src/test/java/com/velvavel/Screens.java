package com.velvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.database.DatabaseHelper;
import app.dialog.DatePickerFragment;
import app.util.AppUtils;
import labstub.LabServer;

/** Opens screens as a user reaches them, against the stand-in lab server. */
public final class Screens {
    public static LabServer server() {
        LabServer server = LabServer.start();
        try {
            server.reset();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return server;
    }

    /** FileProvider keeps each authority's folders in a static map, which would still hold an earlier test's folders. */
    public static void forgetFileProviderFolders() throws Exception {
        Field folders = FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
    }

    /** The camera: writes a 4x4 picture where its intent tells it to, and returns no address. */
    public static void takePicture(Activity screen, Intent camera) throws Exception {
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            try (OutputStream out = screen.getContentResolver().openOutputStream(output)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** The crop screen opens the camera's 4x4 picture. */
    public static void assertCropsThePicture(Activity screen, Intent crop) throws Exception {
        assertNotNull(crop.getData());
        try (InputStream in = screen.getContentResolver().openInputStream(crop.getData())) {
            assertEquals(4, BitmapFactory.decodeStream(in).getWidth());
        }
    }

    /** Logs in on the login screen and returns the screen it opens next. */
    public static Intent logIn(String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(login).clearNextStartedActivities(); // screens started before (a logout's login screen) are not this login's
        ((EditText) login.findViewById(R.id.etuname)).setText(user);
        ((EditText) login.findViewById(R.id.etpass)).setText(password);
        tap(login.findViewById(R.id.buttonLoginOnSplashEndScreen));
        return next(login);
    }

    /** Logs in and runs the post-login sync to its last list (organisations), as before the intro ends. */
    public static DatabaseHelper signedIn(String user, String password) throws Exception {
        Intent sync = logIn(user, password);
        next(Robolectric.buildActivity(SyncDataActivity.class, sync).setup().get());
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(AppUtils.preferencesName, 0);
        waitFor(() -> db.getOrgNames(1).length > 0 && (prefs.getInt("isDoctor", 1) == 0 || prefs.contains("docCity")));
        return db;
    }

    /** The activity the given one starts next, waiting for its network tasks. */
    public static Intent next(Activity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the view where it shows: a touch at its centre on its window, so a view of no size or outside the window fails; a list row's click, which waits out its pressed state, has run on return. */
    public static void tap(View view) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || x < 0 || y < 0
                || x >= window.getWidth() || y >= window.getHeight()) {
            throw new AssertionError("not shown inside the window: " + view + " " + view.getWidth() + "x" + view.getHeight() + " at " + x + "," + y);
        }
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // a list row's click waits out its pressed state
        shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS);
    }

    /** Scrolls the view into sight, as a user does before tapping it. */
    public static void scrollTo(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
    }

    /** Dates the stand-in's report two years back (its reportDate keeps its form). */
    public static void twoYearsBack(JSONObject report) throws Exception {
        String date = report.getString("reportDate");
        report.put("reportDate", (Integer.parseInt(date.substring(0, 4)) - 2) + date.substring(4));
    }

    /** The date pickers a custom range shows, from-date first (it shows over the to-date picker). */
    public static List<DatePickerDialog> datePickers(FragmentManager manager) {
        List<DatePickerDialog> pickers = new ArrayList<>();
        for (Fragment f : manager.getFragments())
            if (f instanceof DatePickerFragment) pickers.add(0, (DatePickerDialog) ((DatePickerFragment) f).getDialog());
        return pickers;
    }

    /** Runs the main looper until the condition holds (network tasks run on real threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
