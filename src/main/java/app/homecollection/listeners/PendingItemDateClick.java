/*
 * Per-row click in the pending list that opens a date-time picker for that row's collection. The
 * picker's result goes to TimeSelectClickListener, which is given the fragment, the picker and the
 * collection id.
 */
package app.homecollection.listeners;

import android.view.View;

import app.dialog.CustomDateTimePicker;

public class PendingItemDateClick implements View.OnClickListener {
    public final HomeCollectionFragment.HomeCollectionAdapter adapter;
    public final int position;

    public PendingItemDateClick(HomeCollectionFragment.HomeCollectionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        final HomeCollectionFragment pending = adapter.fragment;
        // The id is read at click time from the position fixed at bind time, so that position must
        // still index items.
        final int collectionId = adapter.items.get(position).id;
        final CustomDateTimePicker picker = new CustomDateTimePicker();
        picker.createDialog(pending.context, new TimeSelectClickListener(pending, picker, collectionId));
        // The header text is set only when createDialog reports the dialog as created.
        if (picker.created)
            picker.headerText.setText("Select From Time");
        // The confirm check box is hidden before the dialog is shown.
        picker.hideConfirmCheckBox();
        picker.showDialog();
    }
}
