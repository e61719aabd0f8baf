package app.billing;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvavel.R;

import app.common.DialogUtil;

/**
 * Opens the add-referral dialog and wires its fields onto the host fragment. Each click builds a
 * new dialog and overwrites the host's field references with the new views.
 */
public class AddReferralClickListener2 implements View.OnClickListener
{
    public final SaveBillFragment host;
    @Override
    public void onClick(View paramView)
    {
        SaveBillFragment host = this.host;
        Dialog localDialog = new Dialog(host.context);
        LinearLayout localLinearLayout = (LinearLayout)DialogUtil.prepareDialogView(localDialog, 1, R.layout.addreferral, R.id.edit_value);
        // Minimum width is in pixels, so the dialog is not shrunk to its content.
        localLinearLayout.setMinimumWidth(500);
        EditText editText = (EditText)localDialog.findViewById(R.id.editReferralName);
        // The inputs and labels are stored on the host before any listener is attached, because
        // the focus and submit listeners are given only the host.
        host.referralNameInput = editText;
        editText = (EditText)localDialog.findViewById(R.id.editTextContactNo);
        host.referralContactInput = editText;
        editText = (EditText)localDialog.findViewById(R.id.editEmailreferral);
        host.referralEmailInput = editText;
        editText = (EditText)localDialog.findViewById(R.id.editAddressReferral);
        host.referralAddressInput = editText;
        TextView textView = (TextView)localDialog.findViewById(R.id.txtRefName);
        host.currencyLabel = textView;
        textView = (TextView)localDialog.findViewById(R.id.txtRefno);
        host.payableLabel = textView;
        textView = (TextView)localDialog.findViewById(R.id.txtRefEmail);
        host.amountLabel = textView;
        textView = (TextView)localDialog.findViewById(R.id.txtRefAddress);
        host.balanceLabel = textView;
        host.referralNameInput.setOnFocusChangeListener(new OrgNameFocusListener(host));
        host.referralContactInput.setOnFocusChangeListener(new OrgContactFocusListener(host));
        host.referralEmailInput.setOnFocusChangeListener(new AmountLabelFocusListener(host));
        host.referralAddressInput.setOnFocusChangeListener(new BalanceLabelFocusListener(host));
        // btnSave submits through ReferralSubmitListener and btnClose gets the dismiss listener.
        Button localButton1 = (Button)localDialog.findViewById(R.id.btnSave);
        Button saveOrgBtn = (Button)localDialog.findViewById(R.id.btnClose);
        ((Button)saveOrgBtn).setOnClickListener(new DialogDismissClickListener(host, localDialog));
        localButton1.setOnClickListener(new ReferralSubmitListener(host, localDialog));
        localDialog.show();
    }

    public AddReferralClickListener2(SaveBillFragment paramReport1)
    {
        this.host = paramReport1;
    }
}
