/*
 * Handles a tap on the bill at position. On tablets it passes the adapter's bills list and the
 * position to the adapter's listener; elsewhere it starts Print_Billing_History with both as
 * extras.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.velvavel.Print_Billing_History;

import java.io.Serializable;

public class BillingClickListener implements View.OnClickListener{
    public final int position;
    public final BillingHistoryAdapter owner;

    public BillingClickListener(BillingHistoryAdapter owner, int position) {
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
            // The cast needs bills to be Serializable at runtime, or the click throws
            // ClassCastException.
            history.putExtra( "list", (Serializable) owner.bills);
            owner.context.startActivity( history );
        }
    }
}
