/*
 * Drives the tablet build from login through the sync screen into the intro slides, then checks
 * where each slide button leads. The static helper finds the slide buttons by position in the view
 * tree, not by id. The test first makes sure the sync screen's next intent is this tablet intro.
 * It then steps the NEXT button through the slides, checks the label turns to DONE, and expects
 * the tablet dashboard to open. A second intro built without the sync's intent confirms that the
 * first button opens the registration screen.
 */
package com.velvavel.App_Intro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import com.velvavel.DrawerOptionActivities.RegistrationNewUI;
import com.velvavel.New_Tablet_Support.New_Dashboard_Tab;
import com.velvavel.Screens;
import com.velvavel.SyncDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Tablet: the four intro slides after the post-login sync, then the dashboard. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w1024dp-h600dp-land")
public class IntroActivityTabTest {

    /**
     * Takes the first child of the content frame and treats its last child as the button bar, so
     * index 0 and 1 are that bar's first and second buttons; moving the bar or reordering its
     * buttons in the layout breaks every lookup here.
     */
    static Button button(Intro_Activity_tab intro, int index) {
        ViewGroup root = (ViewGroup) ((ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(0);
        return (Button) ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(index);
    }

    @Test
    public void afterTheSyncDoneOnTheLastSlideOpensTheTabletDashboard() throws Exception {
        Screens.server();
        SyncDataActivity sync = Robolectric.buildActivity(SyncDataActivity.class, Screens.logIn("labadmin", "lab123")).setup().get();
        // The intent the sync screen starts once it finishes, which must name the tablet intro
        // rather than the phone one.
        Intent slides = Screens.next(sync);
        assertEquals(Intro_Activity_tab.class.getName(), slides.getComponent().getClassName());
        Intro_Activity_tab intro = Robolectric.buildActivity(Intro_Activity_tab.class, slides).setup().get();
        Button next = button(intro, 1);
        // Three NEXT taps move through four slides, so the label must read NEXT on each of the
        // first three and DONE on the fourth.
        for (int i = 0; i < 3; i++) {
            assertEquals("NEXT", next.getText().toString());
            next.performClick();
        }
        assertEquals("DONE", next.getText().toString());
        next.performClick();
        assertEquals(New_Dashboard_Tab.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        // A fresh intro started with no intent, so the first button's target is checked apart from
        // the slide sequence above.
        Intro_Activity_tab again = Robolectric.setupActivity(Intro_Activity_tab.class);
        button(again, 0).performClick();
        assertEquals(RegistrationNewUI.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
