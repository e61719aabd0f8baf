/*
 * Dials an appointment's contact. On click it reads patientContact of the appointment at the
 * stored position in the host adapter, builds a tel: URI and starts a VIEW intent through the
 * adapter's fragment.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class CallClickListener implements View.OnClickListener {
    public final int position;
    public final DateFragment.AppointmentAdapter host;

    @Override
    public void onClick(View v) {
        String url = host.appointments.get(position).patientContact;
        Intent i = new Intent("android.intent.action.VIEW");
        i.setData(Uri.parse("tel:" + url));
        host.fragment.startActivity(i);
    }

    public CallClickListener(DateFragment.AppointmentAdapter host, int position) {
        this.host = host;
        this.position = position;
    }
}
