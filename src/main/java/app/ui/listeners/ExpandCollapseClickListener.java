/*
 * Toggles a section of the finance screen between shown and hidden on each click, swapping the
 * arrow icon to the expand-more or expand-less drawable to match.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvavel.DrawerOptionActivities.Finance_new_activity;
import com.velvavel.R;

public class ExpandCollapseClickListener implements View.OnClickListener {
    private final LinearLayout layout;
    private final ImageView arrowIcon;

    public ExpandCollapseClickListener(Finance_new_activity activity, LinearLayout layout, ImageView arrowIcon) {

        this.layout = layout;
        this.arrowIcon = arrowIcon;
    }

    public void onClick(View view) {
        // Any state other than VISIBLE, INVISIBLE included, counts as collapsed, so the click
        // expands the section.
        if (layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);
            arrowIcon.setImageResource(R.drawable.ic_expand_more_white_24dp);
        } else {
            arrowIcon.setImageResource(R.drawable.ic_expand_less_white_24dp);
            layout.setVisibility(View.VISIBLE);
        }
    }
}
