/*
 * Opens a tapped feed update. On tablets the adapter's callback receives it for display in place;
 * otherwise ReadCentreUpdates is started with the update as intent extras. Title, description and
 * organisation are read from the holder's text views at click time, while image, date and category
 * are fixed when the listener is built.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.velvavel.ReadCentreUpdates;

public class CentreUpdateClickListener implements View.OnClickListener {
    public final UpdateCentreAdapter updateCentreAdapter;
    public final UpdateCentreAdapter.UpdateViewHolder centreViewHolder;
    public final String image, date;
    public final int category;

    public CentreUpdateClickListener(UpdateCentreAdapter updateCentreAdapter, UpdateCentreAdapter.UpdateViewHolder centreViewHolder, String image, String date, int category) {
        this.updateCentreAdapter = updateCentreAdapter;
        this.centreViewHolder = centreViewHolder;
        this.image = image;
        this.date = date;
        this.category = category;
    }

    @Override
    public void onClick(View view) {
        if (this.updateCentreAdapter.isTablet) {
            final String title = centreViewHolder.titleView.getText().toString();
            final String desc = centreViewHolder.descView.getText().toString();
            final String org = centreViewHolder.orgNameView.getText().toString();
            updateCentreAdapter.callback.onFeedItemSelected(title, desc, org, image, date, category);
        } else {
            final String title = centreViewHolder.titleView.getText().toString();
            final String desc = centreViewHolder.descView.getText().toString();
            final String org = centreViewHolder.orgNameView.getText().toString();
            final Intent i = new Intent(view.getContext(), ReadCentreUpdates.class);
            // The receiving screen must read these exact keys; category is lowercase while the
            // other keys start with a capital.
            i.putExtra("Title", title);
            i.putExtra("Desc", desc);
            i.putExtra("Org", org);
            i.putExtra("Img", image);
            i.putExtra("Date", date);
            i.putExtra("category", category);
            view.getContext().startActivity(i);
        }
    }
}
