/*
 * Grid cell holding a single label, with four bind methods that set its text and choose a
 * background by selection state. Skip cells show the close drawable when selected, sample and
 * draft-sample cells a circle in a square, and highlight cells the selected shape. Every method
 * falls back to the empty shape when the cell is not selected.
 */
package e.h.testgrid;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvavel.R;

public class GridItemView extends FrameLayout {

    public TextView label;

    public GridItemView(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout's views as children of this cell.
        inflater.inflate(R.layout.item_grid, this);

        // Before the cell is attached to a parent, the root view is the cell itself, so the lookup
        // searches its own inflated children.
        View layout = getRootView();

        label = (TextView) layout.findViewById(R.id.text);
    }

    public void bindSkip(String text, boolean selected) {

        Log.i("Jaidddd_", "skip_txt = " + text);
        label.setText(text);
        label.setBackgroundResource(selected ? R.drawable.close : R.drawable.buttonshape_empty);
    }

    public void bindSample(String text, boolean selected) {

        Log.i("Jaidddd_", "sample_txt = " + text);
        label.setText(text);
        label.setBackgroundResource(selected ? R.drawable.circle_inside_square : R.drawable.buttonshape_empty);
    }

    public void bindDraftSample(String text, boolean selected) {

        Log.i("Jaidddd_", "Draft_sample_txt = " + text);

        label.setText(text);
        label.setBackgroundResource(selected ? R.drawable.circle_inside_square : R.drawable.buttonshape_empty);
    }

    public void bindHighlight(String text, boolean selected) {

        Log.i("Jaidddd_", "highlight_txt = " + text);

        label.setText(text);
        label.setBackgroundResource(selected ? R.drawable.buttonshape_selected : R.drawable.buttonshape_empty);
        Log.i("Jaidddd_", "highlight_txtt = " + selected);
    }

}
