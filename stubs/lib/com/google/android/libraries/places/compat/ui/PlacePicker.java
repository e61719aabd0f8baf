package com.google.android.libraries.places.compat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.places.internal.PlaceEntity;
import com.google.android.libraries.places.compat.Place;

/**
 * Stand-in for the Places compatibility library's PlacePicker (places-compat, not served), the same
 * picker as Play services' PlacePicker: its result carries a PlaceEntity under "selected_place".
 */
public class PlacePicker {
    public static Place getPlace(Intent intent, Context context) {
        return SafeParcelableSerializer.deserializeFromIntentExtra(intent, "selected_place", PlaceEntity.CREATOR);
    }

    public static class IntentBuilder {
        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new com.google.android.gms.location.places.ui.PlacePicker.IntentBuilder().build(activity);
        }
    }
}
