/*
 * Opens ViewDetailsActivity for one ongoing row, passing that row's id as homeCollectionId and
 * ongoingTab set to 1; the id is read from the captured position at click time.
 */
package app.homecollection.listeners;

import android.content.Intent;
import android.view.View;

import com.velvavel.HomeCollection.ViewDetailsActivity;

public class ViewDetailsClickListener implements View.OnClickListener {

    public final OngoingHcFragment.OngoingAdapter adapter;
    public final int position;

    public ViewDetailsClickListener(OngoingHcFragment.OngoingAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, ViewDetailsActivity.class);
        intent.putExtra("homeCollectionId", adapter.items.get(position).id);
        intent.putExtra("ongoingTab", 1);
        adapter.context.startActivity(intent);
    }
}
