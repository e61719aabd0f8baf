/*
 * Shows an options popup for one assigned home-collection row with reassign, reject and unassign
 * hidden, and handles Cancel. Cancel checks the network, then opens a comment dialog whose submit
 * button sends the row's appointment id through CommentSubmitListener.
 */
package app.homecollection.listeners;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import app.common.DialogUtil;
import app.util.AppUtils;
import com.velvavel.R;

public class PopupMenuClickListener implements View.OnClickListener {

    public final AssignedHCFragment.AppointmentAdapter adapter;
    /**
     * Row index fixed at construction; the row id is looked up from adapter.items at that index
     * when Cancel is chosen.
     */
    public final int position;

    public PopupMenuClickListener(AssignedHCFragment.AppointmentAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(final View v) {
        PopupMenu popup = new PopupMenu(adapter.fragment.getActivity(), v, Gravity.RIGHT);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_hc_option, popup.getMenu());
        Menu menu = popup.getMenu();
        // These three entries stay in the inflated menu but are hidden, so only the remaining
        // items can be picked here.
        menu.findItem(R.id.reassign).setVisible(false);
        menu.findItem(R.id.reject).setVisible(false);
        menu.findItem(R.id.unassign).setVisible(false);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.cancel:
                        if (!AppUtils.isNetworkConnected(adapter.context)) {
                            Toast.makeText(adapter.context, "You are offline", Toast.LENGTH_SHORT).show();
                        } else {
                            AssignedHCFragment owner = adapter.fragment;
                            // Read once and passed to the submit handler, so the dialog acts on
                            // this id even if the list changes while it is open.
                            int id = adapter.items.get(position).id;
                            Dialog cDialog = new Dialog(owner.context);
                            WindowManager.LayoutParams layoutParams = DialogUtil.setupDialog(cDialog, Window.FEATURE_NO_TITLE, R.layout.cancel_appointment_dialog);
                            DisplayMetrics metrics = owner.context.getResources().getDisplayMetrics();
                            DialogUtil.applyLayoutParams(cDialog, layoutParams);
                            // The width is 95% of the screen width; for example, 1440 pixels gives
                            // 1368. The height wraps the content and the dialog is centered.
                            layoutParams.width = (int) (metrics.widthPixels * 0.95);
                            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

                            layoutParams.gravity = Gravity.CENTER;
                            TextView cancel = (TextView) DialogUtil.findDialogView(cDialog, layoutParams, R.id.txtBack);
                            TextView cancelHeader = cDialog.findViewById(R.id.txtHeader);

                            TextView cancelSubmitButton = cDialog.findViewById(R.id.txtCancelApointment);
                            EditText commentEditText = cDialog.findViewById(R.id.etComment);
                            cDialog.show();

                            // The header, back and submit handlers are attached after show(), on
                            // views looked up beforehand.
                            cancelHeader.setText("Cancel Home Collection");
                            // Back closes the dialog without sending anything.
                            cancel.setOnClickListener(new DismissDialogListener(owner, cDialog));
                            cancelSubmitButton.setOnClickListener(new CommentSubmitListener(owner, commentEditText, id, cDialog));
                        }
                        return true;
                    // Any item other than Cancel falls through and is still reported as handled.
                    default:
                        break;
                }
                return true;
            }
        });
        popup.show();
    }
}
