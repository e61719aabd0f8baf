/*
 * On any button click, whatever which holds, calls AppUtils.resetDialog and then
 * AppUtils.closeDialog with the stored context.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;

public final class DialogOkListener implements DialogInterface.OnClickListener {
    public final Context context;

    public DialogOkListener(Context context) {
        this.context = context;
    }

    public void onClick(DialogInterface dialog, int which) {
        AppUtils.resetDialog(context);
        AppUtils.closeDialog(context);
    }
}
