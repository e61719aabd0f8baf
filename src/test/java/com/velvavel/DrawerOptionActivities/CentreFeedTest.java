package com.velvavel.DrawerOptionActivities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.AddCentreFeedActivity;
import com.velvavel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J33: the centre feed on phones lists the centre's updates; staff allowed to post open the add screen. */
@RunWith(RobolectricTestRunner.class)
public class CentreFeedTest {

    @Test
    public void listsTheCentresUpdatesAndOpensPosting() throws Exception {
        DrawerScreens.signedIn("labadmin", "lab123");
        CentreFeedActivity feed = Robolectric.setupActivity(CentreFeedActivity.class);
        RecyclerView list = feed.findViewById(R.id.recyclerCentreUpdateList);
        DrawerScreens.waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(true, texts(list.getChildAt(0)).contains("Sunday timings"));

        feed.findViewById(R.id.fabNewUpdate).performClick();
        assertEquals(AddCentreFeedActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
    }

    static java.util.List<String> texts(android.view.View view) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (view instanceof android.widget.TextView) out.add(((android.widget.TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) out.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
