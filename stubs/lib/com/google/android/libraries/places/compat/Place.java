package com.google.android.libraries.places.compat;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the Places compatibility library's Place (places-compat, not served): the members
 * the app reads from a picked place.
 */
public interface Place {
    CharSequence getAddress();

    LatLng getLatLng();
}
