/*
 * Shows the order and name of each SortableItem. updateItems reconciles the list in place against
 * a new one, with a RecyclerView notification per change instead of a full refresh.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.R;

import app.common.DialogUtil;

import app.model.SortableItem;

import java.util.List;

public class TestNameAdapter extends RecyclerView.Adapter {

    /**
     * updateItems edits this list in place, so a list handed in by the caller changes with it.
     */
    public List<SortableItem> items;

    public TestNameAdapter(List<SortableItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = DialogUtil.inflate(parent, R.layout.layoutalltestnamelist, parent, false);
        return new TestNameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TestNameViewHolder viewHolder = (TestNameViewHolder) holder;
        viewHolder.idView.setText(items.get(position).order);
        viewHolder.nameView.setText(items.get(position).name);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class TestNameViewHolder extends RecyclerView.ViewHolder {

        public TextView idView;
        public TextView nameView;

        public TestNameViewHolder(@NonNull View itemView) {
            super(itemView);

            this.idView = itemView.findViewById(R.id.txtTestIdList);
            this.nameView = itemView.findViewById(R.id.txtTestNAmeList);
        }
    }

    /**
     * Runs in three passes that match items by equals through contains and indexOf: remove missing
     * items, insert new ones, then move items into order. For example, [A,B,C] against [C,A,D]
     * removes B, inserts D at 2 to give [A,C,D], then moves A from 0 to 1, ending as [C,A,D].
     * After the first pass every remaining item is in newItems, so by step i the list already
     * holds newItems[0..i-1] and add(i) stays in range.
     */
    public void updateItems(List<SortableItem> newItems) {
        int i = items.size();
        // Walks from the end so that removing at i does not shift indexes still to be checked.
        while (--i >= 0) {
            SortableItem item = items.get(i);
            if (!newItems.contains(item)) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }

        int len = newItems.size();
        for (i = 0; i < len; i++) {
            SortableItem item = newItems.get(i);
            if (!items.contains(item)) {
                items.add(i, item);
                notifyItemInserted(i);
            }
        }

        i = newItems.size();
        while (--i >= 0) {
            SortableItem item = newItems.get(i);
            int fromPosition = items.indexOf(item);
            // Each move is reported with the item's position just before and after it. This
            // matches the list's state at that moment, as notifyItemMoved requires.
            if (fromPosition >= 0 && fromPosition != i) {
                SortableItem movedItem = items.remove(fromPosition);
                items.add(i, movedItem);
                notifyItemMoved(fromPosition, i);
            }
        }
    }
}
