/*
 * Shows NotificationItem rows in a RecyclerView and opens SlidingReportView for the row that is
 * tapped. Each view holder gets a NotificationViewRef that carries this adapter and the row view.
 * The holder's click handler casts its listener back to that type to reach the list, the context
 * and the Badge loaded in the constructor. A tap first checks the network; for priority 0 rows it
 * then also starts a LabReportFetchTask before launching the report screen.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.R;
import com.velvavel.SlidingReportView;

import app.ui.LabReportFetchTask;
import app.common.DialogUtil;
import app.database.DatabaseHelper;
import app.model.Badge;
import app.model.NotificationItem;
import app.util.AppUtils;

import java.util.List;

/**
 * Lists NotificationItem notifications. Priority 0 rows get a white card and the active icon. Other rows get
 * a grey card.
 */
public class NotificationAdapter extends RecyclerView.Adapter {
    public final List<NotificationItem> notifications;
    public Context context;

    public DatabaseHelper prefs;
    public Badge helper;

    public static class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Declared as an empty interface, but onClick casts it to NotificationViewRef, so any
         * other implementation fails that cast.
         */
        public NotificationClickListener listener;
        public TextView dateText;
        public TextView detailText;
        public LinearLayout cardLayout;
        public ImageView iconView;
        private Drawable defaultIcon;

        public interface NotificationClickListener {
        }

        public NotificationViewHolder(View itemView, NotificationClickListener listener) {
            super(itemView);
            this.listener = listener;
            dateText = (TextView) itemView.findViewById(R.id.txtView_NotificationDate);
            detailText = (TextView) itemView.findViewById(R.id.txtView_NotificationDetail);
            cardLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout_NotificationCard);

            iconView = (ImageView) itemView.findViewById(R.id.imgViewnotifyIcon);
            // Keeps the drawable from the layout so that rows other than priority 0 can restore it
            // after a recycled holder has shown the active icon.
            defaultIcon = iconView.getDrawable();

            cardLayout.setOnClickListener(this);
        }

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.linearLayout_NotificationCard:
                    // The position is read when the click happens, so it reflects the row's
                    // current place in the list.
                    int position = getPosition();
                    NotificationViewRef viewRef = (NotificationViewRef) listener;
                    NotificationAdapter adapter = viewRef.adapter;
                    if (!AppUtils.isNetworkConnected(adapter.context)) {
                        Toast.makeText(adapter.context, "You are not connected to the Internet.", Toast.LENGTH_SHORT).show();
                    } else {
                        NotificationItem notification = adapter.notifications.get(position);
                        // The size field serves as the report id.
                        // Integer.parseInt(String.valueOf(...)) below throws NumberFormatException
                        // for a value outside the int range, such as 3000000000.
                        long reportId = notification.size;
                        if (notification.priority == 0) {
                            // Only priority 0 rows start the fetch task, which receives the
                            // caption of the Badge loaded in the constructor. The report screen
                            // opens for every row.
                            new LabReportFetchTask(reportId, adapter.helper.caption).execute();
                        }
                        // SlidingReportView takes arrays of ids and names. Each array here holds
                        // only the tapped report.
                        int[] reportIds = new int[1];
                        String[] reportNames = new String[1];
                        reportIds[0] = Integer.parseInt(String.valueOf(notification.size));
                        reportNames[0] = notification.group;
                        Intent intent = new Intent(viewRef.itemView.getContext(), SlidingReportView.class);
                        intent.putExtra("Array_Report_ID", reportIds);
                        intent.putExtra("Array_Report_Name", reportNames);
                        intent.putExtra("Name", notification.owner);
                        intent.putExtra("designation", notification.hash);
                        viewRef.itemView.getContext().startActivity(intent);
                    }
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The view is not attached to its parent here, because the RecyclerView adds it itself.
        View itemView = DialogUtil.inflate(viewGroup, R.layout.notificationcard, viewGroup, false);
        return new NotificationViewHolder(itemView, new NotificationViewRef(this, itemView));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
        final NotificationItem currentObj = notifications.get(position);

        notificationViewHolder.detailText.setText(currentObj.path);
        notificationViewHolder.dateText.setText(currentObj.title);
        // Both branches set the background and the icon, so a recycled holder never keeps the look
        // of the previous row it showed.
        if (currentObj.priority == 0) {
            notificationViewHolder.cardLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            notificationViewHolder.iconView.setImageResource(R.drawable.ic_notifications_active_black_18dp);
        } else {
            notificationViewHolder.cardLayout.setBackgroundColor(Color.parseColor("#E5E5E5"));
            notificationViewHolder.iconView.setImageDrawable(notificationViewHolder.defaultIcon);
        }
    }

    public int getItemCount() {
        return notifications.size();
    }

    public NotificationAdapter(List<NotificationItem> notifications, Context context) {
        this.notifications = notifications;
        this.context = context;
        this.prefs = new DatabaseHelper(context);
        // This Badge is replaced at once by the record returned from getDeveloper(1). For priority
        // 0 rows, onClick reads caption from that record.
        helper = new Badge();
        Badge team = this.prefs.getDeveloper(1);
        helper = team;
    }
}
