/*
 * Shows an options popup for one ongoing home-collection row and carries out the chosen action.
 * Cancel and Unassign each build a comment dialog from the same layout and differ only in header
 * text and submit handler. Reassign fills a dialog with one row per entry in the fragment's
 * summaries. Every action first checks the network and shows an offline toast when there is none.
 * The appointment id is read from adapter.items at the position captured at construction, at the
 * moment the menu item is picked.
 */
package app.homecollection.listeners;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

public class CollectionOptionsListener implements View.OnClickListener {

    /**
     * Adapter whose fragment, context and items the menu actions read.
     */
    public final OngoingHcFragment.OngoingAdapter adapter;
    /**
     * Row index fixed at construction. It is used to look up the row when an action is chosen, so
     * if the list has changed, the action uses whichever row now holds that index.
     */
    public final int position;

    public CollectionOptionsListener(OngoingHcFragment.OngoingAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(final View v) {
        // Anchored to the clicked view and aligned to its right edge.
        PopupMenu popup = new PopupMenu(adapter.fragment.getActivity(), v, Gravity.RIGHT);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_hc_option, popup.getMenu());
        Menu menu = popup.getMenu();
        // Reject stays in the inflated menu but is hidden, so this popup never offers it.
        menu.findItem(R.id.reject).setVisible(false);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.cancel:
                        // The offline check comes first, so no dialog is built without a
                        // connection.
                        if (!AppUtils.isNetworkConnected(adapter.context)) {
                            Toast.makeText(adapter.context, "You are offline", Toast.LENGTH_SHORT).show();
                        } else {
                            final OngoingHcFragment.OngoingAdapter owner = adapter;
                            // Read once here and captured by the submit handler, so the dialog
                            // acts on this id even if the list changes later.
                            final int id = adapter.items.get(position).id;
                            Dialog cDialog = new Dialog(owner.context);
                            // setupDialog returns the params that are sized below: 95% of the
                            // screen width, wrapped height, centered. For a 720-pixel-wide screen
                            // the width is 684.
                            WindowManager.LayoutParams layoutParams = DialogUtil.setupDialog(cDialog, Window.FEATURE_NO_TITLE, R.layout.cancel_appointment_dialog);
                            DisplayMetrics metrics = owner.context.getResources().getDisplayMetrics();
                            DialogUtil.applyLayoutParams(cDialog, layoutParams);
                            layoutParams.width = (int) (metrics.widthPixels * 0.95);
                            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

                            layoutParams.gravity = Gravity.CENTER;
                            TextView cancel = (TextView) DialogUtil.findDialogView(cDialog, layoutParams, R.id.txtBack);
                            TextView cancelHeader = cDialog.findViewById(R.id.txtHeader);

                            TextView cancelSubmitButton = cDialog.findViewById(R.id.txtCancelApointment);
                            EditText commentEditText = cDialog.findViewById(R.id.etComment);
                            // The header and button handlers are attached right after show(),
                            // using views looked up beforehand.
                            cDialog.show();

                            cancelHeader.setText("Cancel Home Collection");
                            // Back only closes this dialog and sends no request.
                            cancel.setOnClickListener(new DialogDismissClick(owner, cDialog));
                            // Cancel submits through CancelCommentSubmitClick, while Unassign
                            // below uses UnassignCommentSubmitClick. Keep each pairing with its own dialog.
                            cancelSubmitButton.setOnClickListener(new CancelCommentSubmitClick(owner, commentEditText, id, cDialog));
                        }
                        // Returns true whether or not the device was online, so the popup treats
                        // the click as handled.
                        return true;
                    case R.id.reassign:
                        // One Toast variable serves both failure messages of this branch and is
                        // shown once at the end.
                        Toast toast;
                        if (!AppUtils.isNetworkConnected(adapter.context)) {
                            toast = Toast.makeText(adapter.context, "You are offline", Toast.LENGTH_SHORT);
                        } else {
                            // Reassign proceeds only when the fragment has at least one summary; a
                            // null or empty list falls through to the toast below.
                            if (adapter.fragment.summaries != null && adapter.fragment.summaries.size() > 0) {
                                final OngoingHcFragment.OngoingAdapter ad = adapter;
                                final OngoingHcFragment f = ad.fragment;
                                final int id = adapter.items.get(position).id;
                                // Stored on the fragment rather than in a local, replacing any
                                // earlier infoDialog reference.
                                f.infoDialog = new Dialog(f.getActivity());
                                f.infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                f.infoDialog.setContentView(R.layout.dialog_collecting_person_list);

                                DisplayMetrics metrics = f.context.getResources().getDisplayMetrics();
                                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                DialogUtil.applyLayoutParams(f.infoDialog, layoutParams);

                                // f.screenWidth is set to the screen width in pixels. For
                                // example, 1080 gives a dialog width of 1026.
                                f.screenWidth = metrics.widthPixels;
                                layoutParams.width = (int) (f.screenWidth * 0.95);
                                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                                // Window attributes are set before show(); the content behind is
                                // dimmed and the back key can cancel the dialog.
                                f.infoDialog.getWindow().setAttributes(layoutParams);
                                f.infoDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                f.infoDialog.setCancelable(true);

                                LinearLayout layoutInflateList = f.infoDialog.findViewById(R.id.layoutInflateList);
                                LinearLayout layoutCloseDialog = f.infoDialog.findViewById(R.id.layoutCloseDialog);

                                // One row is inflated per summary with attachToRoot false and then
                                // added explicitly, so each index i maps to one visible row.
                                for (int i = 0; i < f.summaries.size(); i++) {
                                    View v = f
                                            .getActivity()
                                            .getLayoutInflater()
                                            .inflate(R.layout.layout_collecting_person,
                                                    layoutInflateList, false);
                                    TextView txtCollectingPerson = v.findViewById(R.id.txtCollectingPerson);
                                    TextView txtCollectingPersonId = v.findViewById(R.id.txtCollectingPersonId);
                                    TextView txtContact = v.findViewById(R.id.txtContact);
                                    LinearLayout layoutMain = v.findViewById(R.id.layoutMain);

                                    // title and subtitle fill the name and contact fields.
                                    txtCollectingPerson.setText(f.summaries.get(i).title);
                                    // rank is shown as the person id. The TextView itself is
                                    // passed to CollectingPersonReassignClick together with the appointment
                                    // id.
                                    txtCollectingPersonId.setText(String.valueOf(f.summaries.get(i).rank));
                                    txtContact.setText(f.summaries.get(i).subtitle);
                                    layoutInflateList.addView(v);
                                    // Each row's whole layout is clickable, and all rows share the
                                    // same appointment id.
                                    layoutMain.setOnClickListener(new CollectingPersonReassignClick(f, id, txtCollectingPersonId));
                                }

                                // The close control dismisses through the fragment, which holds
                                // infoDialog.
                                layoutCloseDialog.setOnClickListener(new CollectingPersonDialogDismissListener(f));
                                f.infoDialog.show();
                                // This return is needed: toast is unassigned on this path, and the
                                // shared toast.show() below runs only in the offline and
                                // empty-list cases.
                                return true;
                            }
                            toast = Toast.makeText(adapter.context, "No collecting person available.", Toast.LENGTH_SHORT);
                        }
                        toast.show();
                        return true;
                    // Builds the dialog exactly as the Cancel branch does, so sizing changes must
                    // be made in both places.
                    case R.id.unassign:
                        if (!AppUtils.isNetworkConnected(adapter.context)) {
                            Toast.makeText(adapter.context, "You are offline", Toast.LENGTH_SHORT).show();
                        } else {
                            final OngoingHcFragment.OngoingAdapter owner = adapter;
                            final int id = adapter.items.get(position).id;
                            Dialog cDialog = new Dialog(owner.context);
                            WindowManager.LayoutParams layoutParams = DialogUtil.setupDialog(cDialog, Window.FEATURE_NO_TITLE, R.layout.cancel_appointment_dialog);
                            DisplayMetrics metrics = owner.context.getResources().getDisplayMetrics();
                            DialogUtil.applyLayoutParams(cDialog, layoutParams);
                            layoutParams.width = (int) (metrics.widthPixels * 0.95);
                            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

                            layoutParams.gravity = Gravity.CENTER;
                            TextView cancel = (TextView) DialogUtil.findDialogView(cDialog, layoutParams, R.id.txtBack);
                            TextView cancelHeader = cDialog.findViewById(R.id.txtHeader);

                            TextView cancelSubmitButton = cDialog.findViewById(R.id.txtCancelApointment);
                            EditText commentEditText = cDialog.findViewById(R.id.etComment);
                            cDialog.show();

                            // Same dialog as Cancel, but with its own header and the
                            // UnassignCommentSubmitClick handler.
                            cancelHeader.setText("Unassign Home Collection");
                            // Back closes the dialog through DialogDismissListener, a different
                            // class from the one Cancel uses.
                            cancel.setOnClickListener(new DialogDismissListener(owner, cDialog));
                            cancelSubmitButton.setOnClickListener(new UnassignCommentSubmitClick(owner, commentEditText, id, cDialog));
                        }
                        return true;
                    // Any other item is still reported as consumed by the return below.
                    default:
                        break;
                }
                return true;
            }
        });
        popup.show();
    }
}
