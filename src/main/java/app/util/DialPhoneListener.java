/*
 * Opens the phone dialer with one number filled in, picked from the array by the stored index,
 * through the host menu's activity; ACTION_VIEW on a tel: address does not place the call itself.
 */
package app.util;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class DialPhoneListener implements View.OnClickListener {
    public final NavigationMenu host;
    public final String[] phoneNumbers;
    public final int index;

    public DialPhoneListener(NavigationMenu host, String[] phoneNumbers, int index) {
        this.host = host;
        this.phoneNumbers = phoneNumbers;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // An index outside the array throws when clicked.
        intent.setData(Uri.parse("tel:" + this.phoneNumbers[this.index]));
        this.host.activity.startActivity(intent);
    }
}
