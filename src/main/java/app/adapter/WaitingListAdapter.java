/*
 * Binds PatientReportCard items to waiting-list cards in a RecyclerView. Each bind reads the
 * isDoctor preference, and for doctors the stored doctor's isReferral value, to pick one of three
 * card styles. It then attaches a ReportClickListener that carries the row's position. updateItems
 * edits the shared items list in place toward a new list and then rebinds every row, which also
 * refreshes the positions those listeners carry.
 */
package app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.velvavel.R;

import app.database.DatabaseHelper;
import app.model.PatientReportCard;
import app.util.AppUtils;

import java.util.List;

public class WaitingListAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied: the caller's list is the one updateItems edits and
     * onBindViewHolder reads.
     */
    public final List<PatientReportCard> items;
    /**
     * Used here for preferences and the database helper, and read by ReportClickListener for its
     * network check and toasts.
     */
    public Context context;
    /**
     * Opened once in the constructor and queried on each bind for the current doctor.
     */
    public DatabaseHelper helper;
    /**
     * Only read for referral doctors: 0 shows the progress bar and count, and any other value
     * hides both.
     */
    public int mode;


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class WaitingViewHolder extends RecyclerView.ViewHolder {

        public TextView patientName;
        public TextView referralName;
        public TextView gender;
        public TextView billPendingFlag;
        public TextView completeFlag;
        public ProgressBar progressBar;
        public TextView countText;
        public TextView criticalValues;
        /**
         * Background is white normally and light grey for synced cards.
         */
        public LinearLayout cardLayout;
        public LinearLayout tatLayout;
        /**
         * Visible only when streak equals timeSpent.
         */
        public ImageView syncedImage;
        public MaterialCardView cardView;

        /**
         * Looks up every child view once, so binding a recycled card only sets values.
         */
        public WaitingViewHolder(View itemView) {
            super(itemView);
            patientName = itemView.findViewById(R.id.txtViewPatientName);
            referralName = itemView.findViewById(R.id.txtReferralName);
            gender = itemView.findViewById(R.id.txtViewGender);
            billPendingFlag = itemView.findViewById(R.id.txtViewBillPendingFlag);
            completeFlag = itemView.findViewById(R.id.txtViewCompleteFlag);
            TextView indirect = itemView.findViewById(R.id.txtViewIndirect);
            progressBar = itemView.findViewById(R.id.testProgress);
            countText = itemView.findViewById(R.id.txtViewCount);
            criticalValues = itemView.findViewById(R.id.txtViewCriticalValues);
            cardLayout = itemView.findViewById(R.id.linearLayoutCardView);
            tatLayout = itemView.findViewById(R.id.layoutTAT);
            syncedImage = itemView.findViewById(R.id.imgViewAllSynced);
            cardView = itemView.findViewById(R.id.waiting_list_card);

        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public WaitingListAdapter(List<PatientReportCard> items, Context appContext, int mode) {
        // The helper is built from the context field, so context must be assigned before it.
        this.items = items;
        context = appContext;
        helper = new DatabaseHelper(context);
        this.mode = mode;
    }

    /**
     * Edits items in place so it matches newItems, telling the adapter about each change. Matching
     * uses PatientReportCard equality through contains and indexOf.
     */
    public void updateItems(List<PatientReportCard> newItems) {
        // For deletions, it walks backwards through the list of old items.
        // If the item isn't in the list of new items, the item was deleted
        // and the adapter is notified.
        for (int i = items.size() - 1; i >= 0; i--) {
            final PatientReportCard item = items.get(i);
            // contains and indexOf rely on PatientReportCard equality, so a card that compares
            // equal to a new one is kept rather than replaced.
            if (!newItems.contains(item)) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }

        // For insertions it walks forwards through the list of new items.
        // For inserts, the item wasn't in the old list and the adapter is notified.
        for (int i = 0, count = newItems.size(); i < count; i++) {
            final PatientReportCard item = newItems.get(i);
            if (!items.contains(item)) {
                // Example: for old [A,B,C] and new [C,A,D], the first pass removes B, giving
                // [A,C], and this pass adds D at index 2, giving [A,C,D].
                items.add(i, item);
                notifyItemInserted(i);
            }
        }

        // For moves it walks backwards through the list of new items and moves
        // every item found at another position to its new position.
        for (int toPosition = newItems.size() - 1; toPosition >= 0; toPosition--) {
            final PatientReportCard item = newItems.get(toPosition);
            final int fromPosition = items.indexOf(item);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                // Continuing the example, A is found at 0 but belongs at 1, so it is moved there,
                // giving [C,A,D] with one move notice.
                items.add(toPosition, items.remove(fromPosition));
                notifyItemMoved(fromPosition, toPosition);
            }
        }

        // A full refresh after the item notices rebinds every row, so each ReportClickListener
        // gets its row's current position.
        notifyDataSetChanged();
    }




    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.waitinglistcardview, parent, false);
        return new WaitingViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        WaitingViewHolder holder1 = (WaitingViewHolder) holder;

        // Any exception in binding is caught and logged with a fixed message, leaving the card
        // with whatever was set before the failure.
        try {

            final PatientReportCard item = items.get(position);
            // Preferences are read on every bind, so a change shows on the next bind of each row.
            SharedPreferences prefs = context.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);

            // isDoctor 0, the default, takes the plain branch and 1 takes the doctor branch; any
            // other value binds nothing but the click listener.
            int isDoctor = prefs.getInt("isDoctor", 0);
            int isCC = prefs.getInt("isCollectionCenter", 3);

            Animation animation1 = new AlphaAnimation(0.0f, 1.0f);
            animation1.setDuration(600);
            animation1.setFillAfter(true);

            Animation animation2 = new AlphaAnimation(1.0f, 0.0f);
            animation2.setDuration(600);
            animation2.setFillAfter(true);

            if (isDoctor == 1) {
                // isReferral 0 gives the full card and 1 a reduced card; other values leave the
                // card unbound apart from the click listener.
                int typeOfDoctor = helper.getDoctor().isReferral;

                switch (typeOfDoctor) {

                    case 0:
                        holder1.patientName.setText(item.subject);
                        // A note of "0" is shown as "-", so title "Male" gives "Male - -", while
                        // note "34" gives "Male - 34".
                        holder1.gender.setText(item.title + " - " + ((!item.note.equalsIgnoreCase("0")) ? item.note : "-"));

                        // The referral line shows the trimmed grade and is hidden when grade is
                        // null or empty.
                        if (item.grade != null && !item.grade.equals("")) {
                            holder1.referralName.setText(item.grade.trim());
                            holder1.referralName.setVisibility(View.VISIBLE);
                        } else
                            holder1.referralName.setVisibility(View.GONE);

                        // timeSpent is the bar's maximum, bonus the primary and score the
                        // secondary progress. With timeSpent 5, bonus 2 and score 3, the bar fills
                        // to 2 of 5 with a lighter band to 3, and the count reads "3 / 5".
                        holder1.progressBar.setMax(item.timeSpent);
                        holder1.progressBar.setProgress(item.bonus);
                        holder1.progressBar.setSecondaryProgress(item.score);

                        String str = item.score + " / " + item.timeSpent;

                        holder1.countText.setText(str);

                        // A total of 0 marks the bill as pending.
                        if (item.total == 0) {
                            str = "Bill Pending";
                            holder1.billPendingFlag.setVisibility(View.VISIBLE);
                        } else
                            holder1.billPendingFlag.setVisibility(View.GONE);

                        // Any positive penalty shows the critical-values label.
                        if (item.penalty > 0)
                            holder1.criticalValues.setVisibility(View.VISIBLE);
                        else
                            holder1.criticalValues.setVisibility(View.GONE);

                        // With no attempts, the band is hidden and the complete flag is decided. With
                        // attempts, the complete flag is hidden and rank picks the band: 2 is red, 1 is
                        // orange, and anything else hides it.
                        if (item.attempts == 0) {
                            holder1.tatLayout.setVisibility(View.GONE);
                            if (item.bonus == item.score)
                                holder1.completeFlag.setVisibility(View.VISIBLE);
                            else
                                holder1.completeFlag.setVisibility(View.GONE);
                        } else {
                            holder1.completeFlag.setVisibility(View.GONE);
                            if (item.rank == 2) {
                                holder1.tatLayout.setVisibility(View.VISIBLE);
                                holder1.tatLayout.setBackgroundColor(Color.RED);
                            } else if (item.rank == 1) {
                                holder1.tatLayout.setVisibility(View.VISIBLE);
                                holder1.tatLayout.setBackgroundColor(Color.parseColor("#FFA500"));
                            } else
                                holder1.tatLayout.setVisibility(View.GONE);
                        }

                        // This runs after the flag and band choices and overrides them: when
                        // streak equals timeSpent, the card turns grey, shows the synced image and
                        // hides both the complete flag and the band. With timeSpent 5 and streak
                        // 5, a card with rank 2 still shows no red band.
                        if (item.streak != item.timeSpent) {
                            holder1.syncedImage.setVisibility(View.GONE);
                            holder1.cardLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        } else {
                            holder1.syncedImage.setVisibility(View.VISIBLE);
                            holder1.cardLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
                            holder1.completeFlag.setVisibility(View.GONE);
                            holder1.tatLayout.setVisibility(View.GONE);
                        }

                        break;
                    case 1:
                        // Referral doctors see no referral line, synced image, bill flag or
                        // critical flag, and always get a white card.
                        holder1.referralName.setVisibility(View.GONE);
                        holder1.patientName.setText(item.subject);
                        holder1.gender.setText(item.title + " - " + ((!item.note.equalsIgnoreCase("0")) ? item.note : "-"));

                        if (mode == 0) {
                            holder1.progressBar.setMax(item.timeSpent);
                            holder1.progressBar.setProgress(item.bonus);
                            holder1.progressBar.setSecondaryProgress(item.score);

                            holder1.countText.setText(item.score + " / " + item.timeSpent);
                        } else {
                            holder1.progressBar.setVisibility(View.GONE);
                            holder1.countText.setVisibility(View.GONE);
                        }

                        holder1.syncedImage.setVisibility(View.GONE);
                        holder1.billPendingFlag.setVisibility(View.GONE);
                        holder1.criticalValues.setVisibility(View.GONE);
                        holder1.cardLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        break;
                }
            } else if (isDoctor == 0) {

                // This differs from the doctor card: the referral line is always hidden, and rank
                // picks the band whatever attempts is.
                holder1.patientName.setText(item.subject);
                holder1.gender.setText(item.title + " - " + ((!item.note.equalsIgnoreCase("0")) ? item.note : "-"));

                holder1.progressBar.setMax(item.timeSpent);
                holder1.progressBar.setProgress(item.bonus);
                holder1.progressBar.setSecondaryProgress(item.score);

                String str = item.score + " / " + item.timeSpent;

                holder1.countText.setText(str);

                holder1.referralName.setVisibility(View.GONE);

                if (item.total == 0) {
                    str = "Bill Pending";
                    holder1.billPendingFlag.setVisibility(View.VISIBLE);
                } else
                    holder1.billPendingFlag.setVisibility(View.GONE);

                if (item.penalty > 0)
                    holder1.criticalValues.setVisibility(View.VISIBLE);
                else
                    holder1.criticalValues.setVisibility(View.GONE);

                if (item.rank == 2) {
                    holder1.tatLayout.setVisibility(View.VISIBLE);
                    holder1.tatLayout.setBackgroundColor(Color.RED);
                } else if (item.rank == 1) {
                    holder1.tatLayout.setVisibility(View.VISIBLE);
                    holder1.tatLayout.setBackgroundColor(Color.parseColor("#FFA500"));
                } else
                    holder1.tatLayout.setVisibility(View.GONE);

                // The complete flag needs both no attempts and bonus equal to score. With attempts
                // 0, bonus 4 and score 4 it shows, unless the synced check below hides it.
                if (item.attempts == 0 && item.bonus == item.score)
                    holder1.completeFlag.setVisibility(View.VISIBLE);
                else
                    holder1.completeFlag.setVisibility(View.GONE);

                // The same synced override as on the doctor card, applied last.
                if (item.streak != item.timeSpent) {
                    holder1.syncedImage.setVisibility(View.GONE);
                    holder1.cardLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                } else {
                    holder1.syncedImage.setVisibility(View.VISIBLE);
                    holder1.cardLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    holder1.completeFlag.setVisibility(View.GONE);
                    holder1.tatLayout.setVisibility(View.GONE);
                }

            }

            // The listener keeps this bind's position, which is refreshed only when the row is
            // bound again.
            holder1.cardView.setOnClickListener(new ReportClickListener(this, position));

        } catch (Exception e) {
            Log.e("Waiting List Adapter", "WaitingList");
        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The row count follows the shared items list, so it tracks the edits made by updateItems.
        return items.size();
    }
}
