/*
 * Opens the dialer for the mobile number of the item at position. It fires an ACTION_VIEW intent
 * with a tel: URI from the adapter's host activity.
 */
package app.homecollection.listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velvavel.HomeCollection.UnassignedHCList;

public class UnassignedCallClickListener implements View.OnClickListener {
    public final UnassignedHCList.UnassignedHCAdapter adapter;
    public final int position;

    public UnassignedCallClickListener(UnassignedHCList.UnassignedHCAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Activity activity = adapter.host;
        // The number is read at tap time and concatenated as is; a null mobile gives the text
        // "tel:null".
        String phone = adapter.items.get(position).mobile;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("tel:" + phone));
        // The intent is started through the host activity rather than the tapped view's context.
        activity.startActivity(intent);
    }
}
