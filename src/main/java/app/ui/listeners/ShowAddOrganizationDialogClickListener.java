/*
 * Each click builds a fresh dialog for adding an organization. It stores the dialog's three inputs
 * and three labels on the RegistrationNew activity, attaches focus listeners to the inputs, and
 * wires the close and save buttons to dismiss and submit handlers that receive the activity and
 * this dialog. The dialog is then shown at full screen width.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.velvavel.DrawerOptionActivities.RegistrationNew;
import com.velvavel.R;

import app.common.DialogUtil;

public class ShowAddOrganizationDialogClickListener implements View.OnClickListener {

    public final RegistrationNew registration;

    public ShowAddOrganizationDialogClickListener(RegistrationNew activity) {
        this.registration = activity;
    }

    @Override
    public void onClick(View v) {

        final Dialog dialog = new Dialog(registration.context);

        // Every click overwrites these activity fields, so they always point at the inputs of the
        // most recently opened dialog.
        registration.organizationNameInput = (EditText) DialogUtil.setContentAndFindView(dialog, 1, R.layout.addorganization, R.id.editTextOrgName);
        registration.organizationContactInput = dialog.findViewById(R.id.editTextContactNoorg);
        registration.organizationEmailInput = dialog.findViewById(R.id.editEmailOrg);
        registration.spareLabelE = dialog.findViewById(R.id.txtorName);
        registration.spareLabelF = dialog.findViewById(R.id.txtorNo);
        registration.spareLabelG = dialog.findViewById(R.id.txtorEmail);
        registration.organizationNameInput.setOnFocusChangeListener(new RegistrationFocusListenerL(registration));
        registration.organizationContactInput.setOnFocusChangeListener(new RegistrationFocusColorSpareLabelF(registration));
        registration.organizationEmailInput.setOnFocusChangeListener(new RegistrationFocusColorSpareLabelG(registration));

        Button btnSave = dialog.findViewById(R.id.btnSave);
        Button btnClose = dialog.findViewById(R.id.btnCancel);
        // The dialog itself is handed to both handlers so they can act on this particular
        // instance.
        btnClose.setOnClickListener(new DialogDismissClick(registration, dialog));
        btnSave.setOnClickListener(new RegistrationSubmitDialogClick(registration, dialog));

        dialog.show();
        // The size is applied after show(), making the window span the screen width while its
        // height wraps its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
