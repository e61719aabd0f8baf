/*
 * Loads a centre's details into CentreDetailActivity and edits them through the edit menu item. It
 * saves them and then reads the lab's row back from the LabServer returned at sign-in. It also
 * returns a picked place through a fake activity result to update the shown location.
 */
package com.velvavel.DrawerOptionActivities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.places.internal.PlaceEntity;
import com.google.android.gms.maps.model.LatLng;
import com.velvavel.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import labstub.LabServer;

/** Centre details are shown, edited and saved back to the lab. */
@RunWith(RobolectricTestRunner.class)
public class CentreDetailTest {

    @Test
    public void showsEditsAndSavesTheCentre() throws Exception {
        LabServer server = DrawerScreens.signedIn("labadmin", "lab123");
        CentreDetailActivity centre = Robolectric.setupActivity(CentreDetailActivity.class);
        EditText email = centre.findViewById(R.id.etEmail);
        // A non-empty email field is the sign that the centre's details have arrived.
        DrawerScreens.waitFor(() -> email.getText().length() > 0);
        assertEquals("Sunrise Diagnostics", ((TextView) centre.findViewById(R.id.txtlabName)).getText().toString());
        // The location is shown as latitude and longitude joined by a comma.
        assertEquals("12.9719,77.6412", ((TextView) centre.findViewById(R.id.txtLocation)).getText().toString());

        centre.onOptionsItemSelected(new RoboMenuItem(R.id.edit));
        ((EditText) centre.findViewById(R.id.etContact)).setText("9845012345");
        ((EditText) centre.findViewById(R.id.etSecContact)).setText("");
        email.setText("desk@sunrise.example");
        centre.findViewById(R.id.layoutUpdateDetails).performClick();
        JSONObject lab = server.row("labs", "labId", 1);
        // Polls the same JSONObject returned by row, so this only ends if the server updates that
        // object in place.
        DrawerScreens.waitFor(() -> lab.optString("labEmail").equals("desk@sunrise.example"));
        assertEquals("desk@sunrise.example", lab.optString("labEmail"));
        assertEquals("9845012345", lab.optString("labContact"));
        // The speciality was never edited, so it must come back unchanged.
        assertEquals("Pathology,Radiology", lab.optString("labSpeciality"));

        centre.findViewById(R.id.btnShowMap).performClick(); // a picked place with a short address
        Intent pick = shadowOf(centre).getNextStartedActivityForResult().intent;
        Intent place = new Intent();
        // The place is serialized under the extra name selected_place, which the result handler
        // reads. Its coordinates become the new location text, for example 12.97 and 77.64 giving
        // "12.97,77.64".
        SafeParcelableSerializer.serializeToIntentExtra(new PlaceEntity("Indiranagar, Bengaluru", new LatLng(12.97, 77.64)), place, "selected_place");
        shadowOf(centre).receiveResult(pick, Activity.RESULT_OK, place);
        assertEquals("12.97,77.64", ((TextView) centre.findViewById(R.id.txtLocation)).getText().toString());
    }
}
