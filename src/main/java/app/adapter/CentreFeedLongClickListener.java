/*
 * Handles a long press on a feed card. When the update at position has an image path, the card's
 * image view is captured through its drawing cache into the adapter's sharedImage, and then the
 * adapter's dialog for that position opens. Returning true consumes the press.
 */
package app.adapter;

import android.view.View;

public class CentreFeedLongClickListener implements View.OnLongClickListener {
    public final UpdateCentreAdapter updateCentreAdapter;
    public final int position;
    public final UpdateCentreAdapter.UpdateViewHolder centreViewHolder;

    public CentreFeedLongClickListener(UpdateCentreAdapter updateCentreAdapter, int position, UpdateCentreAdapter.UpdateViewHolder centreViewHolder) {
        this.updateCentreAdapter = updateCentreAdapter;
        this.position = position;
        this.centreViewHolder = centreViewHolder;
    }

    @Override
    public boolean onLongClick(View v) {
        if (this.updateCentreAdapter.updates.get(position).imagePath != null) {
            centreViewHolder.imageView.buildDrawingCache();
            updateCentreAdapter.sharedImage = centreViewHolder.imageView.getDrawingCache();
        }
        this.updateCentreAdapter.dialog(position);
        return true;
    }
}
