/*
 * Validates the invite-doctor form held by the drawer menu. When the form passes, it starts the
 * host's InviteDoctorTask and dismisses the dialog. The name is required, along with at least one
 * of phone and email; a filled phone must be exactly ten digits and a filled email must match the
 * email pattern. On failure, setError marks the offending field and the dialog stays open.
 */
package app.util;

import android.app.Dialog;
import android.view.View;

import app.common.DialogUtil;

public class SubmitFormClickListener implements View.OnClickListener{
    public final DrawerMenu host;

    public final Dialog dialog;

    public SubmitFormClickListener(DrawerMenu formHost, Dialog dialog){
        host = formHost;
        this.dialog = dialog;
    }

    @Override
    public void onClick( View v ){

        // The field values are copied onto the host before any check and stay there even when
        // validation fails.
        host.inviteContactNo = DialogUtil.textOf( host.docNumberEdit );
        host.inviteEmail = DialogUtil.textOf( host.docEmailEdit );
        host.inviteName = host.doctorNameEdit.getText().toString();
        String errorMsg = "";
        if( !DrawerMenu.isEmpty( host, host.doctorNameEdit ) ){

            if( !DrawerMenu.isEmpty( host, host.docNumberEdit ) ){
                if( !DrawerMenu.isEmpty( host, host.docEmailEdit ) ){

                    // The pattern accepts exactly ten ASCII digits with nothing before or after
                    // them.
                    if( host.inviteContactNo.matches( "^\\d{10}$" ) ){
                        if( host.inviteEmail.matches( "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$" ) ){

                            host.new InviteDoctorTask().execute();
                            dialog.dismiss();
                        }
                        else{
                            errorMsg = "Enter valid email";
                            host.docEmailEdit.setError( errorMsg );
                            return;
                        }
                    }
                    else{
                        errorMsg = "Enter valid phone number";
                        host.docNumberEdit.setError( errorMsg );
                        return;
                    }

                }
                else{
                    // Phone only: the empty email is not validated.
                    if( host.inviteContactNo.matches( "^\\d{10}$" ) ){
                        host.new InviteDoctorTask().execute();
                        dialog.dismiss();
                    }
                    else{
                        errorMsg = "Enter valid phone number";
                        host.docNumberEdit.setError( errorMsg );
                        return;
                    }

                }

            }
            else{

                // Phone empty: the email alone decides the outcome.
                if( !DrawerMenu.isEmpty( host, host.docEmailEdit ) ){

                    if( host.inviteEmail.matches( "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$" ) ){

                        host.new InviteDoctorTask().execute();
                        dialog.dismiss();
                        return;
                    }
                    else{
                        errorMsg = "Enter valid email";
                        host.docEmailEdit.setError( errorMsg );
                        return;
                    }


                }
                else{
                    // Neither contact is filled: the email error is set first, then the phone
                    // error below.
                    errorMsg = "Enter email";
                    host.docEmailEdit.setError( errorMsg );
                }
                // Reached only when the email is also empty, since both email branches above
                // return.
                errorMsg = "Enter phone number";
                host.docNumberEdit.setError( errorMsg );
                return;
            }

        }
        else{
            // Name empty: the task never runs on this path, whatever the contact fields hold.
            errorMsg = "Please enter name";
            host.doctorNameEdit.setError( errorMsg );

            // Contact errors are only shown when both phone and email are empty
            if( !DrawerMenu.isEmpty( host, host.docNumberEdit ) ){
                return;
            }else if( !DrawerMenu.isEmpty( host, host.docEmailEdit ) ){
                return;
            }

            errorMsg = "Enter email";
            host.docEmailEdit.setError( errorMsg );
            errorMsg = "Enter phone number";
            host.docNumberEdit.setError( errorMsg );
            return;

        }
    }

}
