/*
 * Opens a title-less dialog for entering an organisation's name, contact number and email for
 * RegisterPatientFragment. Its three input fields are stored in the fragment's extraEditText5 to
 * extraEditText7, so the Save handler, ReferralSaveClickListener, which is built with the same
 * fragment and dialog, reads them from there. Cancel only dismisses the dialog.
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

public class AddOrganizationClickListener implements View.OnClickListener {

    public final RegisterPatientFragment owner;

    public AddOrganizationClickListener(RegisterPatientFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.getClass();
        final Dialog dialog = new Dialog(owner.context);
        // Window features must be requested before setContentView, because Android throws if a
        // feature is requested after content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.addorganization);
        dialog.setTitle("Add Organization");
        LinearLayout linearLayout = dialog.findViewById(R.id.edit_value);
        // The 500 is in pixels and sets a minimum width for the dialog's content.
        linearLayout.setMinimumWidth(500);
        owner.extraEditText5 = dialog.findViewById(R.id.editTextOrgName);
        owner.extraEditText6 = dialog.findViewById(R.id.editTextContactNoorg);
        owner.extraEditText7 = dialog.findViewById(R.id.editEmailOrg);
        TextView txtOrName = dialog.findViewById(R.id.txtorName);
        TextView txtOrNo = dialog.findViewById(R.id.txtorNo);
        TextView txtOrEmail = dialog.findViewById(R.id.txtorEmail);
        Button btnSave = dialog.findViewById(R.id.btnSave);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new CancelDialogClickListener(owner, dialog));
        btnSave.setOnClickListener(new ReferralSaveClickListener(owner, dialog));
        dialog.show();
    }
}
