/*
 * Opens a dialog for entering an organization's name, contact number and email each time the bound
 * view is clicked. The dialog's inputs and labels are stored on the shared SaveBillFragment, where
 * the focus listeners set here read them. The save and cancel buttons get listeners that hold both
 * the fragment and this dialog.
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

public class AddOrganizationClickListener2 implements View.OnClickListener {
    public final SaveBillFragment form;

    public AddOrganizationClickListener2(SaveBillFragment form) {
        this.form = form;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        SaveBillFragment fragment = this.form;
        Dialog dialog = new Dialog(fragment.context);
        // It has to be requested before setContentView or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.addorganization);
        dialog.setTitle("Add Organization");
        LinearLayout parentLayout = (LinearLayout) dialog.findViewById(R.id.edit_value);
        // The 500 is in pixels, since setMinimumWidth takes pixels.
        parentLayout.setMinimumWidth(500);
        // Each click overwrites these fragment fields with the newest dialog's views, so the focus
        // listeners, which read them through the fragment at focus time, act on the dialog now
        // open.
        fragment.orgNameInput = (EditText) dialog.findViewById(R.id.editTextOrgName);
        fragment.orgContactInput = (EditText) dialog.findViewById(R.id.editTextContactNoorg);
        fragment.orgEmailInput = (EditText) dialog.findViewById(R.id.editEmailOrg);
        fragment.orgNameLabel = (TextView) dialog.findViewById(R.id.txtorName);
        fragment.orgContactLabel = (TextView) dialog.findViewById(R.id.txtorNo);
        fragment.orgEmailLabel = (TextView) dialog.findViewById(R.id.txtorEmail);
        fragment.orgNameInput.setOnFocusChangeListener(new ColorFocusListener(fragment));
        fragment.orgContactInput.setOnFocusChangeListener(new OrgContactLabelFocusListener(fragment));
        fragment.orgEmailInput.setOnFocusChangeListener(new OrgEmailLabelFocusListener(fragment));
        Button saveBtn = (Button) dialog.findViewById(R.id.btnSave);
        Button cancelBtn = (Button) dialog.findViewById(R.id.btnCancel);
        cancelBtn.setOnClickListener(new DismissDialogClickListener(fragment, dialog));
        saveBtn.setOnClickListener(new ValidateSubmitListener(fragment, dialog));
        // Everything is wired before show, so no focus or click can reach a field that is still
        // unset.
        dialog.show();
    }
}
