/*
 * Dismisses the given dialog when the view it is attached to is clicked. The DrawerMenu passed to
 * the constructor is not stored.
 */
package app.util;

import android.app.Dialog;
import android.view.View;

public class DialogCloseClickListener implements View.OnClickListener{
    public final Dialog dialog;

    public DialogCloseClickListener(DrawerMenu drawerMenu, Dialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick( View v ){
        dialog.dismiss();
    }
}
