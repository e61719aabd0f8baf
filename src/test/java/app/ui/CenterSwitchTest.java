package app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvavel.R;
import com.velvavel.dashboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import app.database.DatabaseHelper;

/** J08: a multi-centre user switches to the other centre from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class CenterSwitchTest {

    @Test
    public void tappingTheOtherCentreMakesItsTokenActiveAndReopensTheDashboard() throws Exception {
        LabLogin.signIn("labadmin", "lab123");
        dashboard home = Robolectric.buildActivity(dashboard.class).setup().get();
        LinearLayout centres = home.findViewById(R.id.switchLayout);
        View whitefield = null;
        for (int i = 0; i < centres.getChildCount(); i++)
            if (LabLogin.texts(centres.getChildAt(i)).contains("Whitefield")) whitefield = centres.getChildAt(i);
        whitefield.performClick();

        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        LabLogin.waitFor(() -> app.peekNextStartedActivity() != null
                && dashboard.class.getName().equals(app.peekNextStartedActivity().getComponent().getClassName()));
        Intent next = app.getNextStartedActivity();
        assertEquals(dashboard.class.getName(), next.getComponent().getClassName());
        assertEquals("labadmin-2", new DatabaseHelper(home).getDeveloper(1).caption);
    }
}
