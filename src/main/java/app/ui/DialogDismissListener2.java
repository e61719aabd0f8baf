/*
 * Click handler that only dismisses the prefDialog of the given BillHistory, which is looked up at
 * click time.
 */
package app.ui;

import android.view.View;

public class DialogDismissListener2 implements View.OnClickListener {

    private final BillHistory controller;

    public DialogDismissListener2(BillHistory controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.prefDialog.dismiss();
    }
}
