/*
 * Turns a lab pick into a second dialog that offers four kinds of insight to add. It reads the
 * lab's default flag, id, name and token from the given text fields. It shows
 * dialog_add_layout_swipe with one listener per option and stores the lab values on the activity
 * for those listeners. Then it closes the first dialog.
 */
package app.report.ui;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvavel.MultiCentre.DailyInsight_Multicentre;
import com.velvavel.R;

public class AddTestClickListener implements View.OnClickListener {

    public final DailyInsight_Multicentre activity;
    public final TextView isDefaultField, labIdField, labNameField, labTokenField;
    public final Dialog dialog;

    public AddTestClickListener(DailyInsight_Multicentre activity, TextView isDefaultField,
                                TextView labIdField, TextView labNameField,
                                TextView labTokenField, Dialog dialog) {
        this.activity = activity;
        this.isDefaultField = isDefaultField;
        this.labIdField = labIdField;
        this.labNameField = labNameField;
        this.labTokenField = labTokenField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View arg0) {
        // isDefaultField must hold an integer. Empty or non-numeric text throws
        // NumberFormatException here, before any dialog is built.
        int flag = Integer.parseInt(isDefaultField.getText().toString());
        final Dialog dialogAdd = new Dialog(activity);
        dialogAdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAdd.setContentView(R.layout.dialog_add_layout_swipe);
        LinearLayout financeLayout = (LinearLayout) dialogAdd.findViewById(R.id.FinanceLayout);
        LinearLayout testLayout = (LinearLayout) dialogAdd.findViewById(R.id.TestLayout);
        LinearLayout patientLayout = (LinearLayout) dialogAdd.findViewById(R.id.PatientLayout);
        LinearLayout tatLayout = (LinearLayout) dialogAdd.findViewById(R.id.TATLayout);
        // Finance shows when the lab flag is 1, or when it is 0 and financeManagerFlag is 1. Flag
        // 0 with financeManagerFlag 0 hides it, as does any other flag, such as 2.
        if (flag == 1 || (flag == 0 && activity.financeManagerFlag == 1)) {
            financeLayout.setVisibility(View.VISIBLE);
        } else {
            financeLayout.setVisibility(View.GONE);
        }
        // Finance gets its listener even when hidden. A GONE view receives no clicks, so that
        // listener cannot fire.
        financeLayout.setOnClickListener(new AddFinanceEntryClickListener(activity, dialogAdd));
        testLayout.setOnClickListener(new AddTestEntryClickListener(activity, dialogAdd));
        tatLayout.setOnClickListener(new AddTatEntryClickListener(activity, dialogAdd));
        patientLayout.setOnClickListener(new AddPatientEntryClickListener(activity, dialogAdd));
        dialogAdd.show();
        // These assignments run after show() but before any option can be clicked, because clicks
        // arrive later on the UI thread. So the entry listeners read this lab's values.
        activity.selectedLabId = labIdField.getText().toString();
        activity.selectedLabName = labNameField.getText().toString();
        activity.selectedLabToken = labTokenField.getText().toString();
        dialog.dismiss();
    }
}
