/*
 * Carries an adapter and a row view from NotificationAdapter.onCreateViewHolder to the holder. The
 * holder's click handler casts its listener to this type to reach both.
 */
package app.adapter;

import android.view.View;

public class NotificationViewRef implements NotificationAdapter.NotificationViewHolder.NotificationClickListener {
    public final NotificationAdapter adapter;
    public final View itemView;

    public NotificationViewRef(NotificationAdapter adapter, View itemView) {
        this.adapter = adapter;
        this.itemView = itemView;
    }
}
