/*
 * Each click expands or collapses a section: the container switches between VISIBLE and GONE and
 * the icon swaps between the expand-more and expand-less images. The activity argument is not
 * kept.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvavel.DrawerOptionActivities.Finance_new_activity;
import com.velvavel.R;

public class ToggleSectionClickListener implements View.OnClickListener{

    public final LinearLayout container;
    public final ImageView icon;

    public ToggleSectionClickListener(Finance_new_activity activity, LinearLayout container, ImageView icon){
        this.container = container;
        this.icon = icon;
    }

    @Override
    public void onClick(View v) {
        // Only VISIBLE counts as shown, so a container that is INVISIBLE or GONE is made VISIBLE
        // on the next click.
        if (container.getVisibility() == View.VISIBLE) {
            container.setVisibility(View.GONE);
            icon.setImageResource(R.drawable.ic_expand_more_white_24dp);
        } else {
            icon.setImageResource(R.drawable.ic_expand_less_white_24dp);
            container.setVisibility(View.VISIBLE);
        }
    }
}
