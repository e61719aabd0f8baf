/*
 * Validates the invite-doctor dialog. When the entries pass, it starts the host's
 * InviteDoctorTask, logs an analytics event and dismisses the dialog. The three fields are copied
 * onto host before any check, so host holds the latest entries whenever the task starts. A name is
 * required, plus at least one of phone number and email, and whichever contact is given must match
 * its pattern. On any failure the dialog stays open and errors are set on the inputs concerned.
 */
package app.util;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

public class InviteButtonListener implements View.OnClickListener {

    public final NavigationMenu host;
    public final Dialog mySnoozeDialog;

    public InviteButtonListener(NavigationMenu host, Dialog mySnoozeDialog) {
        this.host = host;
        this.mySnoozeDialog = mySnoozeDialog;
    }

    @Override
    public void onClick(View v) {
        host.docNumber = host.docNumberInput.getText().toString();
        host.email = host.docEmailInput.getText().toString();
        host.doctorName = host.drNameInput.getText().toString();

        if (!NavigationMenu.isTextEmpty(host, host.drNameInput)) {
            if (!NavigationMenu.isTextEmpty(host, host.docNumberInput)) {
                if (NavigationMenu.isTextEmpty(host, host.docEmailInput)) {
                    // no email given: invite by phone number only
                    if (host.docNumber.matches("^\\d{10}$")) {
                        host.new InviteDoctorTask().execute();

                        // Analytics runs after the task has started; any exception from it is
                        // caught and logged, so the dialog still closes.
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(host.context);
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Button_Clicked");
                            bundle.putString(FirebaseAnalytics.Param.VALUE, "btnInvite");
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Invite Sent");
                            mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
                            Log.i("Test_analytics", "  Button : " + "btnInvite");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("Error_Google Analytics", "" + e.getMessage());
                        }
                        mySnoozeDialog.dismiss();
                    } else {
                        host.docNumberInput.setError("Enter valid phone number");
                    }
                } else {
                    // With both contacts filled, the number is checked first. If it fails, only
                    // its error is set, and the email is not checked until the number passes.
                    if (host.docNumber.matches("^\\d{10}$")) {
                        if (host.email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                            host.new InviteDoctorTask().execute();

                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(host.context);
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Button_Clicked");
                                bundle.putString(FirebaseAnalytics.Param.VALUE, "btnInvite");
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Invite Sent");
                                mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
                                Log.i("Test_analytics", "  Button : " + "btnInvite");
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("Error_Google Analytics", "" + e.getMessage());
                            }
                            mySnoozeDialog.dismiss();
                        } else host.docEmailInput.setError("Enter valid email");
                    } else {
                        host.docNumberInput.setError("Enter valid phone number");
                    }
                }
            } else if (NavigationMenu.isTextEmpty(host, host.docEmailInput)) {
                host.docEmailInput.setError("Enter email");
                host.docNumberInput.setError("Enter phone number");
            } else {
                // no phone number given: invite by email only
                if (host.email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                    host.new InviteDoctorTask().execute();
                    mySnoozeDialog.dismiss();

                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(host.context);
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Button_Clicked");
                        bundle.putString(FirebaseAnalytics.Param.VALUE, "btnInvite");
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Invite Sent");
                        mFirebaseAnalytics.logEvent("Button_Clicked", bundle);
                        Log.i("Test_analytics", "  Button : " + "btnInvite");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("Error_Google Analytics", "" + e.getMessage());
                    }
                } else host.docEmailInput.setError("Enter valid email");
            }
        } else {
            // Without a name no invite is sent. Contact errors are added only when both contact
            // fields are empty, so a bad number or email is not flagged until a name is entered.
            host.drNameInput.setError("Please enter name");
            if (NavigationMenu.isTextEmpty(host, host.docNumberInput)
                    && NavigationMenu.isTextEmpty(host, host.docEmailInput)) {
                host.docEmailInput.setError("Enter email");
                host.docNumberInput.setError("Enter phone number");
            }
        }
    }
}
