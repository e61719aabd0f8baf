/*
 * Turns a picked speciality suggestion into a removable row on the centre detail screen. Each tap
 * inflates a new row, adds it to newSpecialityLayout when the limit allows and clears the search
 * input.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvavel.DrawerOptionActivities.CentreDetailActivity;
import com.velvavel.R;

public class CentreSpecialityAddListener implements AdapterView.OnItemClickListener {

    private final CentreDetailActivity activity;

    public CentreSpecialityAddListener(CentreDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

            // Passing false for attachToRoot leaves the row detached, so it appears only after the
            // explicit addView below.
            final View specialityView = activity.getLayoutInflater().inflate(R.layout.speciality_for_centre_details, activity.newSpecialityLayout, false);
            ImageView deleteButton = (ImageView) specialityView.findViewById(R.id.btnRemoveSpcl);
            // The limit reads the child count of specialityContainer; once it holds three or more
            // children, only the toast is shown and no row is added.
            if (activity.specialityContainer.getChildCount() < 3) {
                // With no rows visible in the suggestion list, nothing is added and the input is
                // not cleared.
                if (adapterView.getChildCount() > 0) {
                    String str = adapterView.getItemAtPosition(position).toString();
                    ((TextView) specialityView.findViewById(R.id.txtSpecialityList)).setText(str);
                    activity.newSpecialityLayout.addView(specialityView);
                    activity.specialityInput.setText("");
                }
            } else {
                Toast.makeText(activity.context, "Maximum three speciality can add.", Toast.LENGTH_SHORT).show();
            }
            // The remove button takes this same row back out of newSpecialityLayout.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    activity.newSpecialityLayout.removeView(specialityView);
                }
            });

    }
}
