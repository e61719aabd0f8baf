package app.util;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // Clears the dialog reference on every dismissal, however the dialog was closed.
        AppUtils.dialogRef.clear();
    }
}
