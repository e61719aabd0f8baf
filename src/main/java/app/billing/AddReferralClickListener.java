/*
 * Opens a title-less dialog where a referral's name, contact number, email and address are entered
 * for RegisterPatientFragment. Each click builds a new dialog and points the fragment's
 * extraEditText1 to extraEditText4 at its fields. SaveReferralClickListener validates those same
 * fields through the fragment and dismisses the dialog only on success. Close dismisses it without
 * saving.
 */
package app.billing;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvavel.R;

public class AddReferralClickListener implements View.OnClickListener {

    public final RegisterPatientFragment owner;

    public AddReferralClickListener(RegisterPatientFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.getClass();
        final Dialog dialog = new Dialog(owner.context);
        // As in the organisation dialog, the no-title feature has to be requested before
        // setContentView adds content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.addreferral);
        dialog.setTitle("Add Referral");
        LinearLayout linearLayout = dialog.findViewById(R.id.edit_value);
        linearLayout.setMinimumWidth(500);
        // Reassigning these fields means the fragment no longer reads the inputs of any earlier
        // referral dialog.
        owner.extraEditText1 = dialog.findViewById(R.id.editReferralName);
        owner.extraEditText2 = dialog.findViewById(R.id.editTextContactNo);
        owner.extraEditText3 = dialog.findViewById(R.id.editEmailreferral);
        owner.extraEditText4 = dialog.findViewById(R.id.editAddressReferral);
        TextView txtRefName = dialog.findViewById(R.id.txtRefName);
        TextView txtRefNo = dialog.findViewById(R.id.txtRefno);
        TextView txtRefEmail = dialog.findViewById(R.id.txtRefEmail);
        TextView txtRefAddress = dialog.findViewById(R.id.txtRefAddress);
        Button btnSave = dialog.findViewById(R.id.btnSave);
        final Button btnClose = dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new DismissDialogClickListener2(owner, dialog));
        btnSave.setOnClickListener(new SaveReferralClickListener(owner, dialog));
        dialog.show();
    }
}
