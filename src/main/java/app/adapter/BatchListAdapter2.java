/*
 * Shows DetailRecord items in a RecyclerView, one batch_list_item row per record, writing title,
 * date and status into a single text view. The adapter keeps the list it was given rather than a
 * copy of it. Edits to that list appear only after the adapter is notified.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.R;

import app.model.DetailRecord;

import app.common.DialogUtil;

import java.util.List;

public class BatchListAdapter2 extends RecyclerView.Adapter {

    public List<DetailRecord> items;

    public BatchListAdapter2(Context context, List items) {
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = DialogUtil.inflate(viewGroup, R.layout.batch_list_item, viewGroup, false);
        return new BatchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        BatchViewHolder bindViewHolder = (BatchViewHolder) holder;
        // The row view carries its record as a tag, so code that holds only the view can get back
        // the DetailRecord shown at this position.
        bindViewHolder.itemView.setTag(items.get(position));

        DetailRecord item = items.get(position);

        // The three values are joined with fixed runs of spaces in one TextView rather than placed
        // in separate views, so how well they line up across rows depends on the length of each
        // title and date.
        bindViewHolder.nameView.setText(item.title + "      " + item.date + "          " + item.status);

        DialogUtil.appendValue(new StringBuilder().append(" : "), item.status, "Called");
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list on each call, so it follows any change once the
        // adapter is notified.
        return items.size();
    }

    public class BatchViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public BatchViewHolder(@NonNull final View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.pNametxt);
            final TextView patTypeView = itemView.findViewById(R.id.pJobProfiletxt);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });
        }

    }
}
