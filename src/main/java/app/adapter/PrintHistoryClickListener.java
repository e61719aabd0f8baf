/*
 * Responds to a tap on the bill at position. Tablets hand the adapter's bills and this position to
 * the adapter's listener; other devices start Print_Billing_History carrying the position and the
 * list.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.velvavel.Print_Billing_History;

import java.io.Serializable;

public class PrintHistoryClickListener implements View.OnClickListener{
    public final int position;
    public final BillingHistoryAdapter owner;

    public PrintHistoryClickListener(BillingHistoryAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if(owner.isTablet){
            owner.listener.onBillSelected(owner.bills, position);
        }
        else {
            Intent history = new Intent(owner.context, Print_Billing_History.class);
            history.putExtra( "position", position );
            // The list is cast to Serializable for the extra, so a non-serializable list type
            // makes the cast fail at click time.
            history.putExtra( "list", (Serializable) owner.bills);
            owner.context.startActivity( history );
        }
    }
}
