/*
 * Toggles a section of FinanceRightFragment open or closed on click and swaps the arrow icon to
 * match. The layout's visibility is the only state and is read on each click.
 */
package app.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvavel.R;

public class ExpandCollapseClickListener implements View.OnClickListener {

    public final LinearLayout layout;
    public final ImageView arrowIcon;

    public ExpandCollapseClickListener(FinanceRightFragment fragment, LinearLayout linearLayout, ImageView imageView) {
        this.layout = linearLayout;
        this.arrowIcon = imageView;
    }

    @Override
    public void onClick(View v) {
        // Only VISIBLE counts as open, so a layout that is INVISIBLE or GONE is shown on the next
        // click.
        if(layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);
            arrowIcon.setImageResource(R.drawable.ic_expand_more_white_24dp);
        }
        else {
            arrowIcon.setImageResource(R.drawable.ic_expand_less_white_24dp);
            layout.setVisibility(View.VISIBLE);
        }
    }
}
