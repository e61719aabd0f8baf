/*
 * Saves the PDF choice from two check boxes into the Settings screen's shared preferences under
 * pdfPref, then closes the dialog and confirms with a toast.
 */
package app.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.velvavel.Settings;

public class SavePdfPrefListener implements View.OnClickListener {
    public final Settings settings;
    public final CheckBox firstCheckBox;
    public final CheckBox secondCheckBox;
    public final Dialog dialog;

    public SavePdfPrefListener(Settings settings, CheckBox firstCheckBox, CheckBox secondCheckBox, Dialog dialog) {
        this.settings = settings;
        this.firstCheckBox = firstCheckBox;
        this.secondCheckBox = secondCheckBox;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        SharedPreferences.Editor prefsEditor;
        // A checked first box stores 1; otherwise a checked second box stores 0, and neither
        // checked stores 2. When both are checked the first wins and 1 is saved.
        if (firstCheckBox.isChecked()) {
            prefsEditor = settings.sharedPreferences.edit();
            prefsEditor.putInt("pdfPref", 1);
        } else if (secondCheckBox.isChecked()) {
            prefsEditor = settings.sharedPreferences.edit();
            prefsEditor.putInt("pdfPref", 0);
        } else {
            prefsEditor = settings.sharedPreferences.edit();
            prefsEditor.putInt("pdfPref", 2);
        }
        // commit writes synchronously, so the value is stored before the dialog closes and the
        // toast appears.
        prefsEditor.commit();
        dialog.dismiss();
        Toast.makeText(settings, "Preference saved successfully.", Toast.LENGTH_SHORT).show();
    }
}
