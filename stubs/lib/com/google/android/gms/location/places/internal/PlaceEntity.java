package com.google.android.gms.location.places.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.location.places.Place;

/**
 * Stand-in for Play services Places' PlaceEntity (play-services-places, not served): the place the
 * place picker hands back, serialized under the result extra "selected_place"
 * (SafeParcelableSerializer.serializeToIntentExtra). It serves the compat Place as well.
 */
public class PlaceEntity implements Place, com.google.android.libraries.places.compat.Place, SafeParcelable {
    public static final Parcelable.Creator<PlaceEntity> CREATOR = new Parcelable.Creator<PlaceEntity>() {
        public PlaceEntity createFromParcel(Parcel in) {
            return new PlaceEntity(in.readString(), in.readParcelable(LatLng.class.getClassLoader()));
        }

        public PlaceEntity[] newArray(int size) {
            return new PlaceEntity[size];
        }
    };

    private final String address;
    private final LatLng latLng;

    public PlaceEntity(String address, LatLng latLng) {
        this.address = address;
        this.latLng = latLng;
    }

    public CharSequence getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(address);
        out.writeParcelable(latLng, flags);
    }
}
