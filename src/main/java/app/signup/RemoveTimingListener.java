/*
 * Removes one timing row from its container when that row's remove icon is tapped. The row and
 * container are fixed at construction, so each icon removes only its own row. A removed row no
 * longer counts in AddTimingListener's overlap check.
 */
package app.signup;

import android.view.View;
import android.widget.LinearLayout;

import com.velvavel.GetLivehealth.SignUp_Other_details;

public class RemoveTimingListener implements View.OnClickListener {

    public final LinearLayout timingsLayout;
    public final View timingRow;

    public RemoveTimingListener(final SignUp_Other_details activity,
                         final LinearLayout timingsLayout, final View timingRow) {
        this.timingsLayout = timingsLayout;
        this.timingRow = timingRow;
    }

    @Override
    public void onClick(View v) {
        timingsLayout.removeView(timingRow);
    }
}
