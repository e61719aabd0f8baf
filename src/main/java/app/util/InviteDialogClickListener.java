/*
 * Builds a fresh invite dialog on each tap, stores its labels and inputs on host, wires the focus
 * and button listeners, shows the dialog and closes the drawer. The host fields must be assigned
 * before the listeners are attached, because the focus listeners and InviteButtonListener read the
 * views through host instead of holding their own references. Each tap replaces those host fields
 * with the new dialog's views.
 */
package app.util;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.velvavel.R;

public class InviteDialogClickListener implements View.OnClickListener {

    public final NavigationMenu host;
    public final DrawerLayout drawerLayout;

    public InviteDialogClickListener(NavigationMenu host, DrawerLayout drawerLayout) {
        this.host = host;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onClick(View v) {
        final Dialog mySnoozeDialog = new Dialog(host.context);
        mySnoozeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mySnoozeDialog.setContentView(R.layout.dialoginvitedoctor);
        // Back presses and outside taps do not close the dialog; InviteButtonListener dismisses it
        // after a successful invite.
        mySnoozeDialog.setCancelable(false);
        Button btnInvite = (Button) mySnoozeDialog.findViewById(R.id.btnInvite);
        Button btnCancel = (Button) mySnoozeDialog.findViewById(R.id.btnCancel);
        host.docNumberLabel = (TextView) mySnoozeDialog.findViewById(R.id.txtDocNumber);
        host.docEmailLabel = (TextView) mySnoozeDialog.findViewById(R.id.txtDocEmail);
        host.drNameLabel = (TextView) mySnoozeDialog.findViewById(R.id.txtdrName);
        host.docNumberInput = (EditText) mySnoozeDialog.findViewById(R.id.editTextDocNumber);
        host.docEmailInput = (EditText) mySnoozeDialog.findViewById(R.id.editTextDocEmail);
        host.drNameInput = (EditText) mySnoozeDialog.findViewById(R.id.editTextdrName);
        host.docNumberInput.setOnFocusChangeListener(new DocNumberFocusListener(host));
        host.docEmailInput.setOnFocusChangeListener(new DocEmailFocusListener(host));
        host.drNameInput.setOnFocusChangeListener(new DrNameFocusListener(host));
        btnInvite.setOnClickListener(new InviteButtonListener(host, mySnoozeDialog));
        btnCancel.setOnClickListener(new CancelButtonListener(host, mySnoozeDialog));
        mySnoozeDialog.show();

        // The drawer closes after the dialog is shown, with animation.
        drawerLayout.closeDrawer(host.navLayout, true);
    }
}
