/*
 * On cancel, calls AppUtils.resetDialog and then AppUtils.closeDialog with the context given at
 * construction; the dialog argument is not used.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final Context context;

    public DialogCancelListener(Context context) {
        this.context = context;
    }

    public void onCancel(DialogInterface dialog) {
        AppUtils.resetDialog(context);
        AppUtils.closeDialog(context);
    }

}
