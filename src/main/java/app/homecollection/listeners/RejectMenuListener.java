/*
 * Shows the options popup on a row of the home collection list, with only the reject item left
 * visible. Choosing reject while online opens a comment dialog sized to the screen. Its back view
 * closes the dialog, and its submit view gets a listener built from the fragment, the comment
 * field, the row's home collection id and the dialog. While offline only a toast is shown.
 */
package app.homecollection.listeners;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import app.util.AppUtils;

import com.velvavel.R;

/**
 * Shows the options popup of a home collection and opens the reject dialog.
 */
public class RejectMenuListener implements View.OnClickListener {
    public final HomeCollectionFragment.HomeCollectionAdapter owner;
    /**
     * This is the row index, read when reject is chosen rather than when the popup opens.
     */
    public final int position;

    public RejectMenuListener(HomeCollectionFragment.HomeCollectionAdapter adapter, int position) {
        owner = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The popup needs the fragment's activity, which is null when the fragment is detached. It
        // is anchored to the clicked view and aligned right.
        PopupMenu popupMenu = new PopupMenu(owner.fragment.getActivity(), v, Gravity.RIGHT);
        popupMenu.getMenuInflater().inflate(R.menu.menu_hc_option, popupMenu.getMenu());
        Menu menu = popupMenu.getMenu();
        // Reassign, cancel and unassign are hidden, so from this menu only reject acts.
        menu.findItem(R.id.reassign).setVisible(false);
        menu.findItem(R.id.cancel).setVisible(false);
        menu.findItem(R.id.unassign).setVisible(false);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() != R.id.reject) {
                    // Any other item is consumed with true and no action is taken.
                    return true;
                }
                // Connectivity is checked before any dialog is built, so no reject form opens
                // offline.
                if (!AppUtils.isNetworkConnected(owner.context)) {
                    Toast.makeText(owner.context, "You are offline", Toast.LENGTH_SHORT).show();
                } else {
                    HomeCollectionFragment fragment = owner.fragment;
                    // The id is captured here and handed to the submit listener, so later list
                    // changes do not alter which collection is rejected.
                    int homeCollectionId = owner.items.get(position).id;
                    Dialog dialog = new Dialog(fragment.context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.cancel_appointment_dialog);
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    DisplayMetrics displayMetrics = fragment.context.getResources().getDisplayMetrics();
                    // The current window attributes are copied first, so only width, height and
                    // gravity are overridden. For example, a 720-pixel-wide screen gives a width
                    // of (int)(720 * 0.95) = 684.
                    params.copyFrom(dialog.getWindow().getAttributes());
                    params.width = (int) (displayMetrics.widthPixels * 0.95);
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(params);
                    TextView backView = (TextView) dialog.findViewById(R.id.txtBack);
                    TextView headerView = (TextView) dialog.findViewById(R.id.txtHeader);
                    TextView submitView = (TextView) dialog.findViewById(R.id.txtCancelApointment);
                    EditText commentField = (EditText) dialog.findViewById(R.id.etComment);
                    // The views were found right after setContentView, so they exist before show.
                    // Their text and listeners are set once the dialog is visible.
                    dialog.show();
                    // The dialog shares the cancel-appointment layout, and only its header text
                    // changes.
                    headerView.setText("Reject Home Collection");
                    backView.setOnClickListener(new DismissClickListener(fragment, dialog));
                    submitView.setOnClickListener(new CommentSubmitClickListener(fragment, commentField, homeCollectionId, dialog));
                }
                // True is returned offline as well, so the click always counts as handled.
                return true;
            }
        });
        popupMenu.show();
    }
}
