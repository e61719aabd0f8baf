/*
 * Each bind wires three per-row listeners that hold the bound CovidTest. The check listener and
 * the scan listener act only once the adapter's listener field is set, and they cast it to
 * CovidQuestionnaire. The text watcher copies typed text into the item's extra field. The order of
 * steps in onBindViewHolder keeps a recycled row's old watcher from writing the new item's text
 * into the old item.
 */
package app.adapter;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.R;

import app.common.DialogUtil;

import app.model.CovidTest;

import java.util.ArrayList;

/**
 * One row per session, with a check box, a sample ID box and a scan button. Rows write straight
 * into the CovidTest objects.
 */
public class CovidItemAdapter extends RecyclerView.Adapter {

    public final ArrayList<CovidTest> items;
    public CovidItemListener listener;

    public CovidItemAdapter(Context context, ArrayList<CovidTest> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = DialogUtil.inflate(parent, R.layout.test_section_item, parent, false);
        return new CovidItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CovidItemViewHolder viewHolder = (CovidItemViewHolder) holder;

        CovidTest item = items.get(position);
        viewHolder.checkBox.setText(item.userId);
        // The old watcher is detached before setText. Otherwise the new item's text would be
        // copied into the CovidTest bound on an earlier pass.
        if (viewHolder.textWatcher != null) {
            viewHolder.sampleEdit.removeTextChangedListener(viewHolder.textWatcher);
        }
        viewHolder.sampleEdit.setText(item.extra);
        // New listeners are made on every bind so that each holds the item, holder and position of
        // this bind rather than those of an earlier one.
        viewHolder.checkBox.setOnCheckedChangeListener(new SectionCheckListener(this, item, viewHolder));
        // The position is captured at bind time and is not updated if rows later shift.
        viewHolder.scanButton.setOnClickListener(new ScanClickListener(this, item, position));
        viewHolder.textWatcher = new ManualTextWatcher(this, item);
        viewHolder.sampleEdit.addTextChangedListener(viewHolder.textWatcher);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CovidItemViewHolder extends RecyclerView.ViewHolder {

        public final CheckBox checkBox;
        public final LinearLayout editLayout;
        public final EditText sampleEdit;
        public final Button scanButton;
        /**
         * Kept so that the next bind can remove exactly this watcher from sampleEdit.
         */
        private TextWatcher textWatcher;

        public CovidItemViewHolder(@NonNull View itemView) {
            super(itemView);

            this.checkBox = itemView.findViewById(R.id.test_name);
            this.sampleEdit = itemView.findViewById(R.id.manual_sample_text);
            this.scanButton = itemView.findViewById(R.id.scan_sample);
            this.editLayout = itemView.findViewById(R.id.edit_layout);
        }
    }

    /**
     * Declares no methods. SectionCheckListener and ScanClickListener cast the listener to
     * CovidQuestionnaire before using it.
     */
    public interface CovidItemListener {

    }
}
