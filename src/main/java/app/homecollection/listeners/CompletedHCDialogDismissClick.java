/*
 * Closes the CompletedHCList preference dialog without changing any filter.
 */
package app.homecollection.listeners;

import android.view.View;

import com.velvavel.HomeCollection.CompletedHCList;

public class CompletedHCDialogDismissClick implements View.OnClickListener {
    public final CompletedHCList list;

    public CompletedHCDialogDismissClick(CompletedHCList list) {
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        // Only prefDialog is closed; dateFilter and refreshMode keep their values.
        list.prefDialog.dismiss();
    }
}
