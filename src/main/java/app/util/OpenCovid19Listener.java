/*
 * On click, starts the Covid19 screen from the host menu's activity, with no extras added to the
 * intent.
 */
package app.util;

import android.content.Intent;
import android.view.View;

import com.velvavel.covid19.Covid19;

public class OpenCovid19Listener implements View.OnClickListener {
    public final NavigationMenu host;

    public OpenCovid19Listener(NavigationMenu host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        Intent email_intent = new Intent(this.host.activity, Covid19.class);
        this.host.activity.startActivity(email_intent);
    }
}
