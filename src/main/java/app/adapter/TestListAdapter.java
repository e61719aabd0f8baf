/*
 * Shows one card per Attachment, using mimeType as the test name and checksum in a "Sample ID"
 * line. Each card's click is handed to a ProcessTestClickListener built with this adapter and that
 * card's Attachment, so the listener reached through the adapter sees which item was tapped.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.velvavel.R;

import app.common.DialogUtil;

import app.model.Attachment;

import java.util.ArrayList;

public class TestListAdapter extends RecyclerView.Adapter {

    public final ArrayList<Attachment> tests;
    /**
     * Assigned by the caller after construction. Its type declares no methods, so a user of it
     * must cast it to something concrete.
     */
    public OnTestClickListener listener;

    public TestListAdapter(Context context, ArrayList<Attachment> tests) {
        this.tests = tests;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = DialogUtil.inflate(parent, R.layout.covid_test_item, parent, false);
        return new TestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TestViewHolder viewHolder = (TestViewHolder) holder;
        final Attachment test = tests.get(position);
        // For example, checksum "A12" shows "Sample ID: A12".
        viewHolder.testNameView.setText(test.mimeType);
        viewHolder.sampleIdView.setText(String.format("Sample ID: %s", test.checksum));
        // A new click listener on each bind holds the Attachment of this bind, so a recycled card
        // refers to the item it now shows.
        viewHolder.cardView.setOnClickListener(new ProcessTestClickListener(this, test));
    }

    @Override
    public int getItemCount() {
        return tests.size();
    }

    public class TestViewHolder extends RecyclerView.ViewHolder {

        public final MaterialCardView cardView;
        public final TextView testNameView;
        public final TextView sampleIdView;

        public TestViewHolder(@NonNull View itemView) {
            super(itemView);
            testNameView = itemView.findViewById(R.id.covid_testName);
            sampleIdView = itemView.findViewById(R.id.covid_autosampleId);
            cardView = itemView.findViewById(R.id.covid_test_item_card);
        }
    }

    public interface OnTestClickListener {

    }
}
