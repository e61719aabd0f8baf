/*
 * Handles a tap on an appointment row by building a dialog that lists the fragment's collecting
 * persons, one inflated row per person. The dialog and its list layout are stored in the host
 * fragment's dialog and personListLayout fields, and the handlers attached to each row and to the
 * close area reach the dialog through that host. Each row gets two handlers: one keyed by the
 * person's list index, and one keyed by the appointment id together with the row's id text view.
 */
package app.homecollection.listeners;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvavel.R;

import java.util.ArrayList;

import app.model.CollectingPerson;
import app.common.DialogUtil;

public class CollectingPersonDialogClickListener implements View.OnClickListener {

    /**
     * Supplies the host fragment, through its fragment field, and the appointment list, through
     * its items field.
     */
    public final AssignedHCFragment.AppointmentAdapter listAdapter;
    /**
     * Index into listAdapter.items. It is read only when the tap happens, so it must still be in
     * range at that moment.
     */
    public final int position;

    public CollectingPersonDialogClickListener(AssignedHCFragment.AppointmentAdapter listAdapter, int position) {
        this.listAdapter = listAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ArrayList<CollectingPerson> persons = listAdapter.fragment.collectingPersons;
        // A null or empty collectingPersons list builds no dialog; a toast is shown instead.
        if (persons != null && persons.size() > 0) {
            AssignedHCFragment host = listAdapter.fragment;
            // The id is read once and shared by every row's assign handler, so all rows in the
            // dialog target the same appointment.
            int homeCollectionId = listAdapter.items.get(position).id;
            // Assigning to host.dialog replaces any dialog the fragment held before. The close
            // handler below is given the host, not this local dialog.
            host.dialog = new Dialog(host.getActivity());
            host.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            host.dialog.setContentView(R.layout.dialog_collecting_person_list);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            DialogUtil.copyWindowAttributes(host.dialog, params);
            // The width is 95 percent of the host's screenWidth, truncated by the int cast. For
            // example, a screenWidth of 1080 gives 1026.
            params.width = (int) (host.screenWidth * 0.95);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            host.dialog.getWindow().setAttributes(params);
            host.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            host.dialog.setCancelable(true);
            host.personListLayout = (LinearLayout) host.dialog.findViewById(R.id.layoutInflateList);
            LinearLayout closeLayout = (LinearLayout) host.dialog.findViewById(R.id.layoutCloseDialog);
            // Rows are added in list order. The loop reads host.collectingPersons, which is the
            // same field checked for null and size above.
            for (int i = 0; i < host.collectingPersons.size(); i++) {
                View itemView = host.getActivity().getLayoutInflater().inflate(R.layout.layout_collecting_person, host.personListLayout, false);
                TextView nameView = (TextView) itemView.findViewById(R.id.txtCollectingPerson);
                TextView idView = (TextView) itemView.findViewById(R.id.txtCollectingPersonId);
                TextView contactView = (TextView) itemView.findViewById(R.id.txtContact);
                LinearLayout mainLayout = (LinearLayout) itemView.findViewById(R.id.layoutMain);
                LinearLayout callLayout = (LinearLayout) itemView.findViewById(R.id.layoutCall);
                nameView.setText(host.collectingPersons.get(i).title);
                // rank is shown as text, and this same TextView is handed to the assign handler on
                // the main area.
                idView.setText(String.valueOf(host.collectingPersons.get(i).rank));
                contactView.setText(host.collectingPersons.get(i).subtitle);
                host.personListLayout.addView(itemView);
                // The call area's handler gets the host and the loop index i, so each row points
                // at its own person.
                callLayout.setOnClickListener(new ListItemSelectClick(host, i));
                mainLayout.setOnClickListener(new CollectingPersonAssignClick(host, homeCollectionId, idView));
            }
            closeLayout.setOnClickListener(new FragmentDialogDismissClick(host));
            // The dialog is shown only after every row and the close handler are attached.
            host.dialog.show();
        } else {
            Toast.makeText(listAdapter.context, "No collecting person to assign.", Toast.LENGTH_SHORT).show();
        }
    }
}
