/*
 * Closes the dialog given to its constructor whenever the clicked view fires, leaving the report
 * history fragment untouched.
 */
package app.billing;

import android.app.Dialog;
import android.view.View;

public class DismissDialogClickListener3 implements View.OnClickListener
{
    public final Dialog dialog;
    @Override
    public void onClick(View view)
    {
        this.dialog.dismiss();
    }
    public DismissDialogClickListener3(ReportHistoryFragment fragment, Dialog dialog)
    {
        this.dialog = dialog;
    }
}
