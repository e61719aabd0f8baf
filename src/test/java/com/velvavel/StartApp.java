/*
 * Walks the app's launch chain the way a device would and records each screen.
 * IntroductionActivity is built first, then up to ten screens in turn. For each one, show records
 * it, the main looper runs ten simulated seconds, and the next started intent is built into the
 * following activity. show draws the decor view on a white-filled bitmap and saves it as a PNG
 * named by screen number and simple class name, under the screenshot.dir property or
 * target/screenshots. It then prints the visible texts collectTexts gathers. The chain ends when a
 * screen starts nothing or after screen 10.
 */
package com.velvavel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (see README): does the host's part. Starts the stand-in lab server, launches the
 * launcher activity, lets it route, and for each screen it reaches writes a screenshot under
 * target/screenshots and prints the screen's visible texts. Run only by name (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        labstub.LabServer.start();
        Activity activity = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        // The bound of 10 stops a chain whose screens keep starting further screens.
        for (int screen = 1; activity != null && screen <= 10; screen++) {
            show(screen, activity);
            // Ten seconds of looper time lets posted and delayed work run, so a timed route has
            // started its activity before the intent is read.
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            // The class is loaded by name and built with the intent itself, so the next screen
            // receives the extras it was started with.
            activity = next == null ? null
                    : (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void show(int screen, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB_8888 bitmap starts transparent, so the white fill keeps areas the decor
        // leaves undrawn from being transparent in the PNG.
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        File file = new File(dir, screen + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(decor, texts);
        System.out.println("== Screen " + screen + ": " + name + " (" + file + ")" + texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // isShown is false for a hidden view or one with a hidden ancestor, and returning here
        // skips its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Only text views with non-empty text are printed, each on its own indented line, in
        // depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
