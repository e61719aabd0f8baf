/*
 * Shows each DetailRecord as one styled line built from its id, title and date. draftFlag in
 * GridBatchDetailsList does not change where a tap goes. It only decides whether
 * GridBatchDetailsList.isReady is set true together with a toast, or set false. The record reaches
 * the click handler through the view tag, because the listener is made once per holder, not once
 * per bind.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.R;
import com.velvavel.covid19.GridBatch;
import com.velvavel.covid19.GridBatchDetailsList;

import app.model.DetailRecord;
import app.common.DialogUtil;

import java.util.List;

/**
 * Lists DetailRecord batches. A tap stores the batch id in selectedBatchId and opens GridBatch.
 */
public class BatchListAdapter extends RecyclerView.Adapter<BatchListAdapter.BatchListViewHolder> {
    public List<DetailRecord> items;
    public Context context;
    /**
     * Static and separate from BatchDeviceAdapter.selectedBatchId; it keeps the last tapped id
     * across instances.
     */
    public static int selectedBatchId;

    public BatchListAdapter(Context context, List<DetailRecord> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Leaves items null, so items must be assigned before the list is counted or bound;
     * getItemCount dereferences it.
     */
    public BatchListAdapter(Context context) {
        this.context = context;
    }


    @NonNull
    @Override
    public BatchListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = DialogUtil.inflate(parent, R.layout.batch_list_item, parent, false);

        return new BatchListViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull BatchListViewHolder holder, final int position) {

        holder.itemView.setTag(items.get(position));
        DetailRecord pu = items.get(position);
        // The id and title are joined with six and then three spaces, and the date is passed
        // separately. For id 12 and title "Urine" the first part is "12      Urine   ".
        DialogUtil.setStyledText(new StringBuilder().append(pu.id).append("      ").append(pu.title).append("   "), pu.date, holder.nameText);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class BatchListViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public BatchListViewHolder(final View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.pNametxt);
            TextView jobProfileText = itemView.findViewById(R.id.pJobProfiletxt);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailRecord batchListItem = (DetailRecord) v.getTag();
                    // When draftFlag is 0, isReady becomes true and the toast lists id, title and
                    // date separated by four spaces; otherwise isReady becomes false and no toast
                    // is shown.
                    if (GridBatchDetailsList.draftFlag == 0) {
                        selectedBatchId = batchListItem.id;
                        Intent iRegister = new Intent(context, GridBatch.class);
                        context.startActivity(iRegister);
                        // Setting isReady right after startActivity still happens before GridBatch
                        // is created, since startActivity only queues the launch.
                        GridBatchDetailsList.isReady = true;
                        Toast.makeText(v.getContext(), String.valueOf(batchListItem.id) + "    " + batchListItem.title + "    " + batchListItem.date, Toast.LENGTH_SHORT).show();

                    } else {
                        selectedBatchId = batchListItem.id;
                        GridBatchDetailsList.isReady = false;
                        Intent iRegister = new Intent(context, GridBatch.class);
                        context.startActivity(iRegister);
                    }
                }
            });
        }


    }
}
