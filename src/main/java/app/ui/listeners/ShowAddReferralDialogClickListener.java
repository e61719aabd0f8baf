/*
 * Each click builds a fresh dialog for adding a referral. It stores four inputs (name, contact,
 * email and address) and their four labels on the RegistrationNew activity, gives each input its
 * own focus listener, and wires the close and save buttons to dismiss and submit handlers that
 * receive the activity and this dialog. The dialog is then shown at full screen width.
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

public class ShowAddReferralDialogClickListener implements View.OnClickListener {
        public final RegistrationNew registration;

        public ShowAddReferralDialogClickListener(RegistrationNew activity) {
            this.registration = activity;
        }


        @Override
        public void onClick(View v) {

            final Dialog dialog = new Dialog(registration.context);

            // Every click overwrites these activity fields, so they always point at the inputs of
            // the most recently opened dialog.
            registration.referralNameInput = (EditText) DialogUtil.setContentAndFindView(dialog, 1, R.layout.addreferral, R.id.editReferralName);
            registration.referralContactInput = dialog.findViewById(R.id.editTextContactNo);
            registration.referralEmailInput = dialog.findViewById(R.id.editEmailreferral);
            registration.referralAddressInput = dialog.findViewById(R.id.editAddressReferral);

            // The label letters do not follow field order: name uses spareLabelD, contact uses B,
            // email uses C and address uses A.
            registration.spareLabelD = dialog.findViewById(R.id.txtRefName);
            registration.spareLabelB = dialog.findViewById(R.id.txtRefno);
            registration.spareLabelC = dialog.findViewById(R.id.txtRefEmail);
            registration.spareLabelA = dialog.findViewById(R.id.txtRefAddress);

            // The focus listeners receive only the activity, so they reach the labels stored above
            // through its fields.
            registration.referralNameInput.setOnFocusChangeListener(new RegistrationFocusListenerK(registration));
            registration.referralContactInput.setOnFocusChangeListener(new RegistrationFocusListenerI(registration));
            registration.referralEmailInput.setOnFocusChangeListener(new RegistrationFocusListenerJ(registration));
            registration.referralAddressInput.setOnFocusChangeListener(new RegistrationFocusListenerH(registration));

            Button btnSave = dialog.findViewById(R.id.btnSave);
            Button btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(new RegistrationDismissListener(registration, dialog));
            btnSave.setOnClickListener(new RegistrationSubmitListener(registration, dialog));

            dialog.show();
            // The size is applied after show(), making the window span the screen width while its
            // height wraps its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
