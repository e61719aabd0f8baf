/*
 * Shows each Group as a title over a nested vertical list of its members. Every bind builds a new
 * TestListAdapter for item.members, a new LinearLayoutManager, and a GroupInnerListener that holds
 * this adapter. Taps in the inner list can therefore reach the outer adapter through owner.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.R;

import app.model.Group;
import app.common.DialogUtil;

import java.util.ArrayList;

public class GroupAdapter extends RecyclerView.Adapter {
    public interface SelectionListener{
    }


    public final Context context;
    public SelectionListener listener;
    /**
     * Replaced by the constructor's list, so the adapter reads the caller's list directly.
     */
    public ArrayList<Group> groups = new ArrayList<>();

    public GroupAdapter(Context context, ArrayList<Group> groups){
        this.groups = groups;
        this.context = context;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = DialogUtil.inflate(parent, R.layout.group_list_view, parent, false);
        return new GroupViewHolder(view);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
        final Group item = groups.get(position);

        groupViewHolder.titleText.setText(item.groupName);

        // Building the inner adapter on each bind means a recycled holder always shows the members
        // of the group now bound, not those of its previous group.
        TestListAdapter innerAdapter = new TestListAdapter(context, item.members);
        groupViewHolder.innerList.setAdapter(innerAdapter);
        groupViewHolder.innerList.setLayoutManager(new LinearLayoutManager(context));

        // Each inner adapter gets its own listener instance, and all of them point at the same
        // outer adapter.
        innerAdapter.listener = new GroupInnerListener(this);
    }

    @Override public int getItemCount() {
        return groups.size();
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final RecyclerView innerList;

        public GroupViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.list_title);
            innerList = view.findViewById(R.id.inner_list);
        }
    }
}
