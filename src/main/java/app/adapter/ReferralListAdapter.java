/*
 * Shows each Sortable's sortValue in a RecyclerView. updateList syncs the held list with a new one
 * by removing missing entries, inserting new ones and then moving entries into order. Each change
 * is notified separately so the RecyclerView can animate it. Entries are matched by
 * Sortable.equals through contains and indexOf.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.R;

import java.util.List;

import app.common.DialogUtil;
import app.model.Sortable;

public class ReferralListAdapter extends RecyclerView.Adapter {

    public List<Sortable> referrals;

    /**
     * Example with current [A,B] and new [B,A,C]. Pass one removes nothing. Pass two inserts C at
     * 2, giving [A,B,C]. Pass three, walking from the end, leaves C in place and moves A from 0 to
     * 1, ending at [B,A,C].
     */
    public void updateList(List<Sortable> referralList) {
        // Delete items from location while
        // iterating from last item to first
        for (int i = referrals.size() - 1; i >= 0; i--) {
            // Walking backwards keeps the indexes not yet visited valid after each removal.
            if (!referralList.contains(referrals.get(i))) {
                Sortable model = referrals.remove(i);
                notifyItemRemoved(i);
            }
        }

        // Insert items in the front if needed
        for (int i = 0,size = referralList.size(); i < size; i++) {
            Sortable model = referralList.get(i);
            if (!referrals.contains(model)) {
                // Every new-list entry before i is already in referrals, so index i is within
                // range for add.
                referrals.add(i, model);
                notifyItemInserted(i);
            }
        }

        // Rearrange items if needed
        for (int i = referralList.size() - 1; i >= 0; i--) {
            Sortable model = referralList.get(i);
            int fromPosition = referrals.indexOf(model);
            // Moves happen only for entries that are out of place. Walking from the end fixes the
            // tail positions first.
            if (fromPosition >= 0 && fromPosition != i) {
                Sortable item = referrals.remove(fromPosition);
                referrals.add(i, item);
                notifyItemMoved(fromPosition, i);
            }
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReferralViewHolder itemHolder = (ReferralViewHolder) holder;
        itemHolder.nameView.setText(referrals.get(position).sortValue);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = DialogUtil.inflate(parent, R.layout.referralandorglist, parent, false);
        return new ReferralViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return referrals.size();
    }

    public ReferralListAdapter(List<Sortable> referrals) {
        this.referrals = referrals;
    }

    public class ReferralViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public ReferralViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txtReferralList);
        }

    }
}
