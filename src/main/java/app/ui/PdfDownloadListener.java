/*
 * Click handler that dismisses its dialog, stores a pdfPref value in both the host's preferences
 * and its field, logs an analytics event, and opens a report URL. pdfPref becomes 1 when the box
 * is ticked and headerFlag is 1, and 0 when the box is ticked and headerFlag is 0. In every other
 * case it becomes 2.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import app.common.DialogUtil;
import app.util.AppUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Handles PDF download action based on selected preference.
 * Saves user preference and opens the PDF report in browser.
 */
public class PdfDownloadListener implements View.OnClickListener {

    public final HostActivity owner;
    public final Dialog dialog;
    public final CheckBox checkBox;

    public PdfDownloadListener(HostActivity owner, Dialog dialog, CheckBox checkBox) {
        this.owner = owner;
        this.dialog = dialog;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        int pref;

        if (checkBox.isChecked() && owner.headerFlag == 1) {
            // Save PDF header preference
            DialogUtil.savePreference(owner.preferences, "pdfPref", 1);
            owner.pdfPref = 1;
        } else if (checkBox.isChecked() && owner.headerFlag == 0) {
            pref = 0;
            SharedPreferences prefs = owner.preferences;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("pdfPref", pref);
            // commit writes synchronously, unlike apply, so the value is on disk before the URL
            // opens.
            editor.commit();
            owner.pdfPref = pref;
        } else {
            // This branch runs when the box is unticked, whatever headerFlag holds, and also when
            // the box is ticked but headerFlag is neither 0 nor 1.
            pref = 2;
            SharedPreferences prefs = owner.preferences;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("pdfPref", pref);
            editor.commit();
            owner.pdfPref = pref;
        }

        // Log event 
        FirebaseAnalytics firebaseAnalytics =
                FirebaseAnalytics.getInstance(owner.context);

            // If logging fails, the error goes through DialogUtil.logError and the download still
            // proceeds.
            try {
                Bundle bundle = new Bundle();
                bundle.putString("item_category", "Button_Clicked");
                bundle.putString("value", "btn_report_pdf_download");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "PDF Report Download");

                firebaseAnalytics.logEvent("Button_Clicked", bundle);
                Log.i("Test_analytics", "  Button : " + "btn_report_pdf_download");

    } catch (Exception e) {
        DialogUtil.logError(e, DialogUtil.errorMessage(e, ""), "Error_Google Analytics");
    }


        // Build PDF URL
        String url = AppUtils.reportPdfUrl
                + "?token=" + owner.token
                + "&labReportId=" + owner.reportExtras.getInt("Report_ID")
                + "&headerFlag=" + owner.headerFlag;

        // Open PDF in browser
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        // The URL carries headerFlag, not pdfPref. For example, an unticked box stores pdfPref 2
        // but still sends the current headerFlag.
        browserIntent.setData(Uri.parse(url));
        // ACTION_VIEW goes to whichever app handles the URI. If no app does, startActivity throws
        // ActivityNotFoundException.
        owner.startActivity(browserIntent);
    }
}
