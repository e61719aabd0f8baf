/*
 * Shows CentreUpdate posts as cards and drives the actions on each post. Binding loads the image
 * with Picasso, sets the text and category icon, and attaches click and long-click listeners. A
 * long press leads to dialog, whose four option listeners read updates, context, token and
 * sharedImage from this adapter. On tablets, the first holder created also passes the first update
 * to the callback once, guarded by state. DeletePostTask performs the server delete and reports
 * the outcome by toast.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.squareup.picasso.Picasso;
import com.velvavel.R;

import app.billing.CentreFeedFragment;
import app.common.DialogUtil;
import app.database.DatabaseHelper;
import app.model.CentreUpdate;
import app.util.ApiClient;
import app.util.AppUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCentreAdapter extends RecyclerView.Adapter {
    /**
     * This list is shared with the option listeners, which index into it by position, and the
     * delete listener removes from it.
     */
    public final List<CentreUpdate> updates;
    public final Context context;
    public boolean isTablet;
    public String token;

    public int groupId;
    /**
     * Set by DeletePostClickListener just before it starts a delete.
     */
    public int feedId;
    public int priority;
    /**
     * Read by the WhatsApp share option, which attaches it only when it is non-null.
     */
    public Bitmap sharedImage;
    public CentreFeedFragment.FeedItemSelectListener callback;
    /**
     * Set to 1 by both constructors and cleared after the first tablet pre-select, so the callback
     * fires at most once per adapter.
     */
    public int state = 0;

    public class UpdateViewHolder extends RecyclerView.ViewHolder {
        public MaterialCardView cardView;
        public TextView titleView;
        public TextView descView;
        public TextView orgNameView;
        public TextView timeView;
        public ImageView imageView;
        public ImageView categoryIcon;

        public UpdateViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.txtUpdatecentreTitl);
            descView = (TextView) view.findViewById(R.id.txtUpdatecentreDesc);
            timeView = (TextView) view.findViewById(R.id.txtUpdateTime);
            orgNameView = (TextView) view.findViewById(R.id.txtOrgnameUpdate);
            cardView = (MaterialCardView) view.findViewById(R.id.card_view_centre);
            imageView = (ImageView) view.findViewById(R.id.imgViewCentreUpdate);
            categoryIcon = (ImageView) view.findViewById(R.id.imgUpdatecategory);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        UpdateViewHolder updateViewHolder;
        // Both branches inflate the same layout; only the tablet branch adds the pre-select.
        if (isTablet) {
            View itemView = DialogUtil.inflate(viewGroup, R.layout.cardviewwithimage, viewGroup, false);
            updateViewHolder = new UpdateViewHolder(itemView);
            // Example: on a tablet with 3 updates, the first holder created sends updates[0] to
            // the callback and sets state to 0, so later holders skip this block. With an empty
            // list, state stays 1.
            if (isTablet && state == 1 && updates.size() > 0) {
                String title = updates.get(0).title;
                String subject = updates.get(0).description;
                String time = updates.get(0).labName;
                String message = updates.get(0).imagePath;
                String priority = updates.get(0).dateLabel;
                int category = updates.get(0).category;
                if (callback != null) {
                    // Arguments in order: title, description as subject, labName as time,
                    // imagePath as message, dateLabel as priority, and category.
                    callback.onFeedItemSelected(title, subject, time, message, priority, category);
                }
                state = 0;
            }
        } else {
            View itemView = DialogUtil.inflate(viewGroup, R.layout.cardviewwithimage, viewGroup, false);
            updateViewHolder = new UpdateViewHolder(itemView);
        }
        return updateViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder sourceHolder, int priority) {
        UpdateViewHolder holder = (UpdateViewHolder) sourceHolder;
        // A holder marked non-recyclable is not reused for another position, so the GONE set below
        // never carries over to a post that has an image.
        holder.setIsRecyclable(false);
        try {
            if (updates.get(priority).imagePath == null) {
                holder.imageView.setVisibility(View.GONE);
            } else {
                Picasso d = Picasso.get();
                // Picasso loads the URL asynchronously into the view, with no completion callback.
                d.load(AppUtils.userFileBaseUrl + updates.get(priority).imagePath).into(holder.imageView, null);
            }
        } catch (Exception e) {
            // An exception here is only printed, and the text fields are still bound below.
            e.printStackTrace();
        }
        holder.titleView.setText(updates.get(priority).title);
        holder.descView.setText(updates.get(priority).description);
        holder.orgNameView.setText(updates.get(priority).labName);
        holder.timeView.setText(updates.get(priority).timeAgo);
        int category = updates.get(priority).category;
        // Categories outside 1 to 4 keep whatever icon the layout supplies.
        switch (category) {
            case 1:
                holder.categoryIcon.setImageResource(R.drawable.ic_important);
                break;
            case 2:
                holder.categoryIcon.setImageResource(R.drawable.ic_information);
                break;
            case 3:
                holder.categoryIcon.setImageResource(R.drawable.ic_promotional);
                break;
            case 4:
                holder.categoryIcon.setImageResource(R.drawable.ic_warning);
                break;
        }
        String imageUrl = updates.get(priority).imagePath;
        String date = updates.get(priority).dateLabel;
        // A tap passes the image path, date label and category on; a long press passes the
        // position, which leads to dialog.
        holder.cardView.setOnClickListener(new CentreUpdateClickListener(this, holder, imageUrl, date, category));
        holder.cardView.setOnLongClickListener(new CentreFeedLongClickListener(this, priority, holder));
    }


    public int getItemCount() {
        return updates.size();
    }

    /**
     * Long-press options for the update at position: SMS, share, WhatsApp or delete.
     */
    public void dialog(int position) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_centre_feed_options);
        dialog.findViewById(R.id.txtShareSms).setOnClickListener(new ShareMessageClickListener(this, position, dialog));
        dialog.findViewById(R.id.txtShareOther).setOnClickListener(new ShareSubjectClickListener(this, position, dialog));
        dialog.findViewById(R.id.txtShareWhatsapp).setOnClickListener(new ShareTextClickListener(this, position, dialog));
        dialog.findViewById(R.id.txtDeletePost).setOnClickListener(new DeletePostClickListener(this, position, dialog));
        dialog.show();
    }

    public UpdateCentreAdapter(List<CentreUpdate> updates, Context context, String token, int type, int priority, int groupId) {
        this.updates = updates;
        this.context = context;
        this.groupId = groupId;
        this.token = token;
        this.priority = priority;
        new DatabaseHelper(context);
        // The tablet flag is read once here and decides the pre-select in onCreateViewHolder.
        this.isTablet = context.getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = context.getResources().getBoolean(R.bool.isPortrait);
        // Arms the one-time tablet pre-select. Without a callback, this constructor's adapter
        // clears state there but sends nothing.
        state = 1;
    }

    public UpdateCentreAdapter(List<CentreUpdate> updates, Context context, String token, int type, int priority, int groupId, CentreFeedFragment.FeedItemSelectListener callback) {
        this.updates = updates;
        this.context = context;
        this.groupId = groupId;
        this.token = token;
        this.priority = priority;
        new DatabaseHelper(context);
        // The callback receives the first update when the tablet pre-select runs.
        this.callback = callback;
        this.isTablet = context.getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = context.getResources().getBoolean(R.bool.isPortrait);
        state = 1;
    }

    public class DeletePostTask extends AsyncTask<Void, Void, Void> {
        public String response;
        public String token;
        public int id;

        /**
         * The position argument is not stored.
         */
        public DeletePostTask(String token, int postId, int position) {
            this.token = token;
            this.id = postId;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                HashMap<String, String> request = new HashMap<>();
                request.put("token", token);
                request.put("feedId", id + "");
                response = new ApiClient().post(AppUtils.centerFeedRemoveUrl, request);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread. The row was already removed by the delete listener, so a
            // failure toast does not bring it back.
            super.onPostExecute(result);
            try {
                if (response != null) {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws JSONException when "code" is missing, which leads to the same
                    // failure toast in the catch block.
                    if (jsonObject.getInt("code") == 200) {
                        Toast.makeText(context, "Post deleted successfully", Toast.LENGTH_LONG).show();
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "Something went wrong. Please try again later", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "Something went wrong. Please try again later", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong. Please try again later", Toast.LENGTH_LONG).show();
            }
        }
    }
}
