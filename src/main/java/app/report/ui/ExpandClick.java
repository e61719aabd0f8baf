/*
 * Toggles a collapsible panel. A visible panel is hidden and its arrow shows the expand-more icon.
 * In any other state the panel is made visible and the arrow shows the expand-less icon.
 */
package app.report.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvavel.R;

public class ExpandClick implements View.OnClickListener {

    public final LinearLayout panel;
    public final ImageView arrow;

    public ExpandClick(FinanceFragment owner, LinearLayout panel, ImageView arrow) {
        this.panel = panel;
        this.arrow = arrow;
    }

    @Override
    public void onClick(View view) {
        // Only VISIBLE counts as open, so an INVISIBLE panel is treated like a GONE one and the
        // next click opens it.
        if (panel.getVisibility() == View.VISIBLE) {
            panel.setVisibility(View.GONE);
            arrow.setImageResource(R.drawable.ic_expand_more_white_24dp);
        } else {
            arrow.setImageResource(R.drawable.ic_expand_less_white_24dp);
            panel.setVisibility(View.VISIBLE);
        }
    }
}
