/*
 * Opens the receipt for one row of the bill history list. It first logs a Button_Clicked analytics
 * event, then starts BillReceipt through the adapter's fragment, passing the row's bill id as an
 * int extra.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvavel.BillReceipt;

import app.common.DialogUtil;

public class ViewBillClickListener implements View.OnClickListener {
    public final BillHistory.AppointmentAdapter holder;
    public final int position;

    @Override
    public void onClick(View v) {
        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(this.holder.context);
        try {
            String label = "View Bill";
            String event = "btn_view_Bill";
            Bundle b = new Bundle();
            b.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Button_Clicked");
            b.putString(FirebaseAnalytics.Param.VALUE, event);
            b.putString(FirebaseAnalytics.Param.ITEM_NAME, label);
            if (1 == 0) {
                b.putString(FirebaseAnalytics.Param.ORIGIN, "");
            }
            instance.logEvent("Button_Clicked", b);
            Log.i("Test_analytics", "  Button : " + event);
        } catch(Exception ae) {
            DialogUtil.logError(ae, DialogUtil.describe(ae, ""),"Error_Google Analytics");
        }
        Intent intent = new Intent(this.holder.context, BillReceipt.class);
        // billId is stored as a String and must parse as a decimal integer, for example "1024"
        // becomes 1024. The position picks the row this listener was created for.
        intent.putExtra("billId",Integer.parseInt(this.holder.appointments.get(this.position).billId));
        this.holder.fragment.startActivity(intent);

    }

    public ViewBillClickListener(BillHistory.AppointmentAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }
}
