package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Play services Places' Place (play-services-places, not served): the members the app
 * reads from a picked place.
 */
public interface Place {
    CharSequence getAddress();

    LatLng getLatLng();
}
