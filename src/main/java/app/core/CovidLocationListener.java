/*
 * Location callback that stores each fix's coordinates, altitude and accuracy in public fields of
 * the questionnaire screen. Status and provider changes are ignored.
 */
package app.core;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.velvavel.CovidQuestionnaire;

public class CovidLocationListener implements LocationListener {
    public final CovidQuestionnaire questionnaire;

    public CovidLocationListener(CovidQuestionnaire questionnaire) {
        this.questionnaire = questionnaire;
    }

    // Keeps the last network fix on the questionnaire for the survey form
    @Override
    public void onLocationChanged(Location location) {
        // Each call overwrites all four fields, so the screen holds only the latest fix.
        // getAltitude returns 0.0 when the fix has no altitude.
        questionnaire.latitude = location.getLatitude();
        questionnaire.longitude = location.getLongitude();
        questionnaire.altitude = location.getAltitude();
        questionnaire.accuracy = location.getAccuracy();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
