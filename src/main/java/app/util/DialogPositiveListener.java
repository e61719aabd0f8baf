/*
 * Each click, whatever button index arrives, passes true to AppUtils.setRated with the context
 * given at construction.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;

public final class DialogPositiveListener implements DialogInterface.OnClickListener {
    public final Context context;

    public DialogPositiveListener(Context context) {
        this.context = context;
    }

    public void onClick(DialogInterface dialog, int which) {
        // "Never": no more prompts.
        AppUtils.setRated(context, true);
    }
}
