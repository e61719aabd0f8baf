/*
 * Opens a dialog for adding a referral from the bill-saving screen. On click it builds the dialog,
 * stores its four inputs and four labels on the host fragment, and wires focus listeners plus save
 * and close buttons, each given the host. The listeners reach the views through the host's fields,
 * and each new dialog overwrites the references stored by the last one.
 */
package app.billing;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvavel.R;

import app.common.DialogUtil;

public class AddReferralClickListener2 implements View.OnClickListener
{
    /**
     * Fragment whose fields receive the dialog's views; every listener created in onClick is given
     * this same instance.
     */
    public final SaveBillFragment host;
    @Override
    public void onClick(View view)
    {
        SaveBillFragment host = this.host;
        Dialog dialog = new Dialog(host.context);
        LinearLayout layout = (LinearLayout)DialogUtil.prepareDialogView(dialog, 1, R.layout.addreferral, R.id.edit_value);
        // Minimum width in pixels, so the dialog does not narrow below 500 when its content is
        // small.
        layout.setMinimumWidth(500);
        EditText editText = (EditText)dialog.findViewById(R.id.editReferralName);
        host.referralNameInput = editText;
        editText = (EditText)dialog.findViewById(R.id.editTextContactNo);
        host.referralContactInput = editText;
        editText = (EditText)dialog.findViewById(R.id.editEmailreferral);
        host.referralEmailInput = editText;
        editText = (EditText)dialog.findViewById(R.id.editAddressReferral);
        host.referralAddressInput = editText;
        TextView textView = (TextView)dialog.findViewById(R.id.txtRefName);
        host.referralNameLabel = textView;
        textView = (TextView)dialog.findViewById(R.id.txtRefno);
        host.referralContactLabel = textView;
        textView = (TextView)dialog.findViewById(R.id.txtRefEmail);
        host.referralEmailLabel = textView;
        textView = (TextView)dialog.findViewById(R.id.txtRefAddress);
        host.referralAddressLabel = textView;
        // Focus listeners are attached only after all eight host fields are assigned, so the views
        // are already stored on the host when they are wired.
        host.referralNameInput.setOnFocusChangeListener(new ReferralNameLabelFocusListener(host));
        host.referralContactInput.setOnFocusChangeListener(new ReferralContactLabelFocusListener(host));
        host.referralEmailInput.setOnFocusChangeListener(new ReferralEmailLabelFocusListener(host));
        host.referralAddressInput.setOnFocusChangeListener(new ReferralAddressLabelFocusListener(host));
        Button saveButton = (Button)dialog.findViewById(R.id.btnSave);
        Button closeButton = (Button)dialog.findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new DialogDismissClickListener(host, dialog));
        saveButton.setOnClickListener(new ReferralSubmitListener(host, dialog));
        dialog.show();
    }

    public AddReferralClickListener2(SaveBillFragment host)
    {
        this.host = host;
    }
}
