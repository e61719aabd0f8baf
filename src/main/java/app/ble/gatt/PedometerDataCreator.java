/*
 * Rebuilds PedometerData objects from a Parcel through PedometerData's Parcel constructor, and
 * allocates PedometerData arrays of the requested size with null slots.
 */
package app.ble.gatt;

import android.os.Parcel;
import android.os.Parcelable;

public class PedometerDataCreator implements Parcelable.Creator {

            @Override
            public PedometerData createFromParcel(Parcel in) {
                return new PedometerData(in);
            }

            @Override
            public PedometerData[] newArray(int size) {
                return new PedometerData[size];
            }


        }
