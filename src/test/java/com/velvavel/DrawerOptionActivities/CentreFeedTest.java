/*
 * Exercises the centre feed list and the options a long press opens on an update's card. It
 * follows the share intent and the button that opens posting. Two helpers support it: longPress
 * sends real touch events through the window and moves the looper's clock, and texts flattens a
 * row's visible text for assertions.
 */
package com.velvavel.DrawerOptionActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.AddCentreFeedActivity;
import com.velvavel.R;
import com.velvavel.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/** The centre feed on phones lists the centre's updates, a long press on one offers its sharing alone; staff allowed to post open the add screen. */
@RunWith(RobolectricTestRunner.class)
public class CentreFeedTest {

    @Test
    public void listsTheCentresUpdatesAndOpensPosting() throws Exception {
        DrawerScreens.signedIn("labadmin", "lab123");
        CentreFeedActivity feed = Robolectric.setupActivity(CentreFeedActivity.class);
        RecyclerView list = feed.findViewById(R.id.recyclerCentreUpdateList);
        DrawerScreens.waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        // The adapter's count can be set before rows are laid out, so the test waits for a child
        // view too.
        DrawerScreens.waitFor(() -> list.getChildCount() > 0);
        assertEquals(true, texts(list.getChildAt(0)).contains("Sunday timings"));

        longPress(list.getChildAt(0).findViewById(R.id.card_view_centre));
        // A long press must not also count as a tap that opens the post.
        assertNull(shadowOf(feed).getNextStartedActivity()); // the options show alone: the post does not open under them
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtShareOther));
        // The share goes through a chooser, so the real share intent is inside the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(feed).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Sunday timings", share.getStringExtra(Intent.EXTRA_SUBJECT));

        feed.findViewById(R.id.fabNewUpdate).performClick();
        assertEquals(AddCentreFeedActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
    }

    /** Holds a finger on the view's centre past the long-press timeout, then lifts it. */
    static void longPress(View view) {
        // Runs pending layout first so the view's location and size are final.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Aims at the view's centre in window coordinates, for example a 400×200 view at (0,100)
        // gives (200,200).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves the paused main looper's clock 100 ms past the long-press timeout so the pending
        // long-press callback runs.
        shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        // The up event keeps the down event's time as its downTime, so the framework sees one
        // gesture.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Lets the pressed-state reset posted on release run before the caller checks results.
        shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS);
    }

    /**
     * Collects every TextView's text under the view, depth first, with each parent's text before
     * its children's.
     */
    static java.util.List<String> texts(android.view.View view) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (view instanceof android.widget.TextView) out.add(((android.widget.TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) out.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
