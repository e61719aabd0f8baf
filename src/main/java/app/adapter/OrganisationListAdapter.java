/*
 * Shows Flag names in a RecyclerView. updateList brings the list into line with a new one and
 * sends fine-grained notifications. It edits organisations in place, which is the list passed to
 * the constructor, in three passes: remove, insert, then reorder. Whether two entries match is
 * decided by Flag.equals, through contains and indexOf.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.R;

import java.util.List;

import app.common.DialogUtil;
import app.model.Flag;

public class OrganisationListAdapter extends RecyclerView.Adapter {
    public List<Flag> organisations;

    public class OrganisationViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public OrganisationViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txtReferralList);
        }
    }

    /**
     * Example with current [A,B,C] and new [C,D,A]. Pass one removes B, giving [A,C]. Pass two
     * inserts D at 1, giving [A,D,C]. Pass three walks from the end, moving A from 0 to 2 and then
     * D from 0 to 1, which ends at [C,D,A].
     */
    public void updateList(List<Flag> organisationList) {
        // Delete items from location while
        // iterating from last item to first
        for (int i = organisations.size() - 1; i >= 0; i--) {
            // Walking backwards keeps the indexes not yet visited valid after each removal.
            if (!organisationList.contains(organisations.get(i))) {
                Flag model = organisations.remove(i);
                notifyItemRemoved(i);
            }
        }

        // Insert items in the front if needed
        for (int i = 0,size = organisationList.size(); i < size; i++) {
            Flag model = organisationList.get(i);
            if (!organisations.contains(model)) {
                // By this step every new-list entry before i is already present, so the list holds
                // at least i items and add(i, ...) stays in range.
                organisations.add(i, model);
                notifyItemInserted(i);
            }
        }

        // Rearrange items if needed
        for (int i = organisationList.size() - 1; i >= 0; i--) {
            Flag model = organisationList.get(i);
            int fromPosition = organisations.indexOf(model);
            // An entry already at its target index is left alone, so no move is notified for it.
            if (fromPosition >= 0 && fromPosition != i) {
                Flag item = organisations.remove(fromPosition);
                organisations.add(i, item);
                notifyItemMoved(fromPosition, i);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrganisationViewHolder itemHolder = (OrganisationViewHolder) holder;
        itemHolder.nameView.setText(organisations.get(position).flagName);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = DialogUtil.inflate(parent, R.layout.referralandorglist, parent, false);
        return new OrganisationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return organisations.size();
    }

    public OrganisationListAdapter(List<Flag> organisations) {
        this.organisations = organisations;
    }
}
