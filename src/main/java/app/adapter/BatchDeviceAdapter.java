/*
 * Lists CodeLabel entries by label and marks the selected one with a grey background. A tap stores
 * the row's code in the static selectedBatchId, which every instance shares. It then greys that
 * row and starts GridBatch with no extras, so the selection reaches other code only through that
 * static field.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.R;
import com.velvavel.covid19.GridBatch;

import app.model.CodeLabel;
import app.common.DialogUtil;

import java.util.List;

public class BatchDeviceAdapter extends RecyclerView.Adapter<BatchDeviceAdapter.BatchDeviceViewHolder> {
    public List<CodeLabel> items;
    public Context context;
    /**
     * Static, so it survives across adapter instances and starts at 0; a row whose code is 0 is
     * highlighted before any tap.
     */
    public static int selectedBatchId;

    public BatchDeviceAdapter(Context context, List<CodeLabel> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public BatchDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = DialogUtil.inflate(parent, R.layout.batch_device_list_item, parent, false);

        return new BatchDeviceViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull BatchDeviceViewHolder holder, final int position) {

        // The item is kept as the row's tag because the click listener is attached once per
        // holder, in its constructor, and must find the row currently bound.
        holder.itemView.setTag(items.get(position));
        CodeLabel pu = items.get(position);
        holder.nameText.setText(pu.label);
        // Both colors are set on every bind, so a recycled holder never keeps a previous row's
        // highlight.
        holder.itemView.setBackgroundColor(pu.code == selectedBatchId ? Color.parseColor("#c0c0c0") : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class BatchDeviceViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public BatchDeviceViewHolder(final View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.pNametxt);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CodeLabel batchListItem = (CodeLabel) v.getTag();
                    selectedBatchId = batchListItem.code;
                    // onBindViewHolder resets this highlight when the holder is rebound.
                    itemView.setBackgroundColor(Color.parseColor("#c0c0c0"));
                    String w[] = GridBatch.gridLabels;
                    
                    
                    Intent iRegister = new Intent(context, GridBatch.class);
                    context.startActivity(iRegister);
                    
                }
            });
            

        }


    }
}
