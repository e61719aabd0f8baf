/*
 * Toggles a section open and shut on each click. A visible layout is hidden and the icon shows the
 * expand-more image. Any other state, GONE or INVISIBLE, makes the layout visible and shows the
 * expand-less image.
 */
package app.report.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvavel.R;

public class ExpandToggleClick implements View.OnClickListener {
    public final LinearLayout layout;
    public final ImageView icon;

    public ExpandToggleClick(FinanceFragment fragment, LinearLayout layout, ImageView icon) {
        this.layout = layout;
        this.icon = icon;
    }

    @Override
    public void onClick(View v) {
        if (layout.getVisibility() == View.VISIBLE) {
          layout.setVisibility(View.GONE);
            icon.setImageResource(R.drawable.ic_expand_more_white_24dp);
        } else {
            icon.setImageResource(R.drawable.ic_expand_less_white_24dp);
          layout.setVisibility(View.VISIBLE);
        }
    }
}
