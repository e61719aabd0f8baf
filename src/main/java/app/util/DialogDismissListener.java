package app.util;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // Clears the shared DialogHelper items on every dismissal, however the dialog was closed.
        DialogHelper.items.clear();
    }
}
