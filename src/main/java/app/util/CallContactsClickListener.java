/*
 * Shows the lab's contact numbers in a dialog, with one tappable row per number. The numbers come
 * from the repository as one comma-separated string keyed by host.userDetailsObj.labName. A null
 * value or "-" means there is nothing to list, and a toast is shown instead. Each row gets a
 * DialPhoneListener that holds the whole array and the row's own index, and the close label is
 * wired to DialogCloseListener.
 */
package app.util;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvavel.R;
import app.common.DialogUtil;

public class CallContactsClickListener implements View.OnClickListener {

    public final NavigationMenu host;

    public CallContactsClickListener(NavigationMenu host){
        this.host = host;
    }

    @Override
    public void onClick( View v ){

        String value = host.repository.getLabContact( host.userDetailsObj.labName );
        if( value != null && !value
                .equals( "-" ) ){
            // The repository is queried again and the result is split on commas. For example,
            // "111,222" gives two rows, and "111, 222" gives "111" and " 222" with the space kept.
            String[] phone1 = host.repository.getLabContact( host.userDetailsObj.labName ).split( "," );
            Dialog phonedialog = new Dialog( host.context );

            LinearLayout parentlayoutPhoneLab = (LinearLayout) DialogUtil.setUpDialog( phonedialog, 1, R.layout.lab_doc_contacts,
                    R.id.parentPhoneLayoutLab );

            LinearLayout parentlayoutPhoneReferral =
                    (LinearLayout) phonedialog.findViewById( R.id.parentlayoutPhoneReferral );
            // Only lab numbers are listed here, so the referral section of the shared layout is
            // hidden.
            parentlayoutPhoneReferral.setVisibility( View.GONE );

            for( int i = 0; i < phone1.length; i++ ){

                View phonelayout = host.activity.getLayoutInflater().inflate( R.layout.phone_layout, null );
                TextView txtLabDocNumbers = (TextView) phonelayout.findViewById( R.id.txtLabDocNumbers );
                String phoneno = phone1[i];
                txtLabDocNumbers.setText( phoneno );
                parentlayoutPhoneLab.addView( phonelayout );
                final int position = i;
                // Each row's listener receives its index so it can pick its own number from the
                // shared array.
                phonelayout.setOnClickListener( new DialPhoneListener( host, phone1, position ) );
            }

            TextView tvClose = phonedialog.findViewById( R.id.tvClose );
            tvClose.setOnClickListener( new DialogCloseListener( host, phonedialog ) );
            phonedialog.show();

        }
        else{
            Toast.makeText( host.context, "No contact to call", Toast.LENGTH_LONG ).show();
        }
    }
}
