/*
 * Adds a new ID-proof input row to the registration form's ID proof container on each click, and
 * sets that row's cancel control to remove the same row again. The row is inflated against the
 * container with attachToRoot set to false and then added by hand. This way it takes the
 * container's layout parameters, and the code keeps a reference for the cancel handler.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velvavel.DrawerOptionActivities.RegistrationNew;
import com.velvavel.R;

public class AddIdProofListener implements View.OnClickListener {
    public final RegistrationNew registration;

    public AddIdProofListener(RegistrationNew registration) {
        this.registration = registration;
    }

    @Override
    public void onClick(View view) {
        // Inflate ID proof input layout
        View idView = this.registration.getLayoutInflater().inflate(
                R.layout.layout_inflate_id_proof,
                this.registration.idProofLayout,
                false
        );

        // Reference fields in the inflated view

        EditText idNameEditText = idView.findViewById(R.id.editTextIDName);
        LinearLayout uploadLayout = idView.findViewById(R.id.layoutUploadId); // unused
        LinearLayout cancelLayout = idView.findViewById(R.id.layoutCancel);

        // Add inflated view to container
        this.registration.idProofLayout.addView(idView);

        // Remove view when cancel is clicked
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes only the row captured when it was created, so other added rows stay in
                // place.
                registration.idProofLayout.removeView(idView);
            }
        });
    }
}
