/*
 * On a tap, closes the host fragment's preference dialog, so host.prefDialog must be set before
 * any click arrives.
 */
package app.ui;

import android.view.View;

public class DialogDismissListener implements View.OnClickListener {
    public final AccessionFragment host;
    public DialogDismissListener(AccessionFragment host) {
        this.host = host;
    }
    @Override
    public void onClick(View v) {
        host.prefDialog.dismiss();
    }
}
