/*
 * Shows report items grouped by test name as cards with a progress bar, counts and status markers.
 * The list given to the constructor is kept and changed in place by updateItems, which reorders it
 * to match a new list using ReportItem equality. Binding derives each marker from the item's
 * counters and tatLevel. The synced state and then the referral setting from DatabaseHelper
 * override earlier choices, so the order of these checks matters. Card taps go to a
 * CompletedReportClickListener built with this adapter and the position.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.R;

import app.database.DatabaseHelper;
import app.model.ReportItem;
import app.ui.TestNameFragment;
import app.common.DialogUtil;

import java.util.List;

public class TestWaitingListAdapter extends RecyclerView.Adapter {
    public final List<ReportItem> items;
    public final Context context;
    public DatabaseHelper dataHelper;
    public TestNameFragment.ReportSelectionListener listener;
    public boolean isTablet;

    /**
     * Three passes turn items into newItems: remove, then insert, then move. For items [A,B,C] and
     * newItems [C,A,D], B is removed giving [A,C], D is inserted at 2 giving [A,C,D], then A moves
     * from 0 to 1 giving [C,A,D]. Membership and positions use contains and indexOf, so they
     * depend on ReportItem.equals.
     */
    public void updateItems(List<ReportItem> newItems) {
        //check for item removal
        for (int i = items.size() - 1; i >= 0; i--) {
            final ReportItem data = items.get(i);
            if (!newItems.contains(data)) {
                ReportItem lastItem = items.remove(i);
                notifyItemRemoved(i);
            }
        }
        //check for item add
        for (int i = 0, count = newItems.size(); i < count; i++) {
            final ReportItem data = newItems.get(i);
            if (!items.contains(data)) {
                // Inserts at the index the item has in newItems; the move pass below corrects any
                // order this leaves.
                items.add(i, data);
                notifyItemInserted(i);
            }
        }
        //check for order change
        for (int toPosition = newItems.size() - 1; toPosition >= 0; toPosition--) {
            final ReportItem data = newItems.get(toPosition);
            final int fromPosition = items.indexOf(data);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                ReportItem dataItem = items.remove(fromPosition);
                items.add(toPosition, dataItem);
                notifyItemMoved(fromPosition, toPosition);
            }
        }
        // The closing full refresh rebinds every row after the item-level notifications above.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = DialogUtil.inflate(parent, R.layout.waitinglistviewbytestname, parent, false);
        return new WaitingListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WaitingListViewHolder waitingListViewHolder = (WaitingListViewHolder) holder;
        try {
            final ReportItem item = items.get(position);
            // The referral setting is fetched from the database on each bind and is read below to
            // override the synced look.
            int isEnterprise = dataHelper.getDoctor().isReferral;


            waitingListViewHolder.reportName.setText(item.testName);
            waitingListViewHolder.progressBar.setMax(item.totalCount);
            waitingListViewHolder.progressBar.setProgress(item.signedCount);
            // The bar's maximum is totalCount, its primary progress is signedCount and its
            // secondary progress is completedCount.
            waitingListViewHolder.progressBar.setSecondaryProgress(item.completedCount);
            // Text uses completedCount, not signedCount. For example, 3 of 5 shows "3 / 5".
            waitingListViewHolder.countText.setText(item.completedCount + " / " + item.totalCount);
            int tatStatus = item.tatLevel;

            // Each marker is set in both states on every bind because holders are recycled;
            // billPendingFlag is always hidden here.
            waitingListViewHolder.billPendingFlag.setVisibility(View.GONE);

            if (item.criticalValues > 0) {
                waitingListViewHolder.criticalValuesText.setVisibility(View.VISIBLE);
            } else {
                waitingListViewHolder.criticalValuesText.setVisibility(View.GONE);
            }

            // The complete flag needs no pending tests and every completed test signed. For
            // example, 0 pending with 4 completed and 4 signed shows it.
            if (item.pendingCount == 0 && item.signedCount == item.completedCount) {
                waitingListViewHolder.completeFlag.setVisibility(View.VISIBLE);
            } else {
                waitingListViewHolder.completeFlag.setVisibility(View.GONE);
            }

            // tatLevel 2 shows a red strip, 1 shows an orange one, and any other value hides it.
            if (item.tatLevel == 2) {
                waitingListViewHolder.tatLayout.setVisibility(View.VISIBLE);
                waitingListViewHolder.tatLayout.setBackgroundColor(Color.RED);
            } else if (item.tatLevel == 1) {
                waitingListViewHolder.tatLayout.setVisibility(View.VISIBLE);
                waitingListViewHolder.tatLayout.setBackgroundColor(Color.parseColor("#FFA500"));
            } else {
                waitingListViewHolder.tatLayout.setVisibility(View.GONE);
            }

            // Being fully synced overrides the checks above: the TAT strip and complete flag are
            // hidden and the card turns grey. For example, 5 synced of 5 with tatLevel 2 still
            // shows no strip.
            if (item.syncedCount == item.totalCount) {
                waitingListViewHolder.tatLayout.setVisibility(View.GONE);
                waitingListViewHolder.syncedImage.setVisibility(View.VISIBLE);
                waitingListViewHolder.cardLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
                waitingListViewHolder.completeFlag.setVisibility(View.GONE);
            } else {
                waitingListViewHolder.syncedImage.setVisibility(View.GONE);
                waitingListViewHolder.cardLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }

            // When isReferral is 1, the synced image and the grey card are undone, but the TAT
            // strip and complete flag hidden by the synced branch stay hidden.
            if (isEnterprise == 1) {
                waitingListViewHolder.syncedImage.setVisibility(View.GONE);
                waitingListViewHolder.cardLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }

            waitingListViewHolder.cardLayout.setOnClickListener(new CompletedReportClickListener(this, position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TestWaitingListAdapter(List<ReportItem> patientList, Context context, TestNameFragment.ReportSelectionListener listener){
        this.items = patientList;
        this.context = context;
        this.dataHelper = new DatabaseHelper(context);
        this.listener = listener;
        // isTablet comes from a resource boolean, so it follows the resource qualifiers of the
        // current configuration.
        this.isTablet = context.getResources().getBoolean(R.bool.isTablet);
        context.getResources().getBoolean(R.bool.isPortrait);
    }

    @Override public int getItemCount() {
        return items.size();
    }

    /**
     * Static, so holders hold no reference to the adapter; all views are looked up once per
     * inflated row.
     */
    public static class WaitingListViewHolder extends RecyclerView.ViewHolder {
        public TextView reportName, billPendingFlag,
                completeFlag, countText, criticalValuesText;
        public ProgressBar progressBar;
        public ImageView syncedImage;
        public LinearLayout cardLayout, tatLayout;

        public WaitingListViewHolder(View view) {
            super(view);
            reportName = view.findViewById(R.id.txtViewReportName);
            billPendingFlag = view.findViewById(R.id.txtViewBillPendingFlag);
            completeFlag = view.findViewById(R.id.txtViewCompleteFlag);
            TextView partialFlag = view.findViewById(R.id.txtViewIndirect);
            progressBar = view.findViewById(R.id.testProgress);
            countText = view.findViewById(R.id.txtViewCount);
            criticalValuesText = view.findViewById(R.id.txtViewCriticalValues);
            cardLayout = view.findViewById(R.id.linearLayoutCardView);
            tatLayout = view.findViewById(R.id.layoutTAT);
            syncedImage = view.findViewById(R.id.imgViewAllSynced);
        }
    }
}
