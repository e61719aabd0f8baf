/*
 * The chart calls refreshContent with each highlighted entry before drawing, then places the
 * marker using the two offsets.
 */
package app.ui;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.velvavel.R;

/**
 * Marker of a report graph: shows the touched value above the point.
 */
public class CustomMarkerView extends MarkerView {

    public TextView contentText;

    public CustomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        contentText = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry entry, Highlight highlight) {
        contentText.setText(String.valueOf(entry.getVal()));
    }

    @Override
    public int getXOffset() {
        // Shifting left by half the width centres the marker on the point: a 120-pixel marker
        // moves by -60.
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset() {
        // Moving up by the full height puts its bottom edge on the point.
        return -getHeight();
    }
}
