/*
 * Shows the options popup on a row of the assigned list. Choosing its unassign item while online
 * opens a comment dialog sized to the screen. The dialog's back and submit views get listeners
 * built from the host screen, the dialog and the row's home collection id. While offline only a
 * toast is shown. Any other menu item is consumed without action.
 */
package app.homecollection.listeners;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import app.util.AppUtils;

import com.velvavel.HomeCollection.AssignedHC;
import com.velvavel.R;

/**
 * Shows the options popup of an assigned home collection and opens the unassign dialog.
 */
public class AssignedMenuListener implements View.OnClickListener {
    public final AssignedHC.AppointmentsAdapter owner;
    /**
     * This is the row index, read when the menu item is chosen rather than when the popup opens.
     */
    public final int position;

    public AssignedMenuListener(AssignedHC.AppointmentsAdapter adapter, int position) {
        owner = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The popup is anchored to the clicked view and aligned to its right edge.
        PopupMenu popupMenu = new PopupMenu(owner.hc, v, Gravity.RIGHT);
        popupMenu.getMenuInflater().inflate(R.menu.menu_assigned_options, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() != R.id.unassign) {
                    // Returning true marks every other item as handled, so nothing else acts on
                    // it.
                    return true;
                }
                // Connectivity is checked before any dialog is built, so an offline user never
                // reaches the comment form.
                if (!AppUtils.isNetworkConnected(owner.context)) {
                    Toast.makeText(owner.context, "You are offline", Toast.LENGTH_SHORT).show();
                } else {
                    AssignedHC hc = owner.hc;
                    // The id is captured here and handed to the submit listener, so later changes
                    // to the list do not alter which collection is unassigned.
                    int homeCollectionId = owner.items.get(position).id;
                    Dialog dialog = new Dialog(hc.context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.cancel_appointment_dialog);
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    DisplayMetrics displayMetrics = hc.context.getResources().getDisplayMetrics();
                    // The dialog's current window attributes are copied first, so only width,
                    // height and gravity are overridden. For example, a 1080-pixel-wide screen
                    // gives a width of (int)(1080 * 0.95) = 1026.
                    params.copyFrom(dialog.getWindow().getAttributes());
                    params.width = (int) (displayMetrics.widthPixels * 0.95);
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(params);
                    TextView backView = (TextView) dialog.findViewById(R.id.txtBack);
                    TextView headerView = (TextView) dialog.findViewById(R.id.txtHeader);
                    TextView submitView = (TextView) dialog.findViewById(R.id.txtCancelApointment);
                    EditText commentField = (EditText) dialog.findViewById(R.id.etComment);
                    dialog.show();
                    // The dialog reuses the cancel-appointment layout, and only its header text is
                    // replaced.
                    headerView.setText("Unassign Home Collection");
                    backView.setOnClickListener(new AssignedDialogDismissListener(hc, dialog));
                    submitView.setOnClickListener(new AssignedHCCommentSubmitClick(hc, commentField, homeCollectionId, dialog));
                }
                // True is returned on the offline path as well, so the click counts as handled
                // either way.
                return true;
            }
        });
        popupMenu.show();
    }
}
