/*
 * Rebuilds HeightData objects from a Parcel through HeightData's Parcel constructor, and allocates
 * HeightData arrays of the requested size with null slots.
 */
package app.ble.gatt;

import android.os.Parcel;
import android.os.Parcelable;

public class HeightDataCreator implements Parcelable.Creator {

            @Override
            public HeightData createFromParcel(Parcel in) {
                return new HeightData(in);
            }

            @Override
            public HeightData[] newArray(int size) {
                return new HeightData[size];
            }


        }
