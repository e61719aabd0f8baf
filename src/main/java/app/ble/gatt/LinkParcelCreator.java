/*
 * Rebuilds WeightDataA2 objects from a Parcel through WeightDataA2's Parcel constructor, and
 * allocates WeightDataA2 arrays of the requested size with null slots.
 */
package app.ble.gatt;

import android.os.Parcel;
import android.os.Parcelable;

public class LinkParcelCreator implements Parcelable.Creator {

            @Override
            public WeightDataA2 createFromParcel(Parcel in) {
                return new WeightDataA2(in);
            }

            @Override
            public WeightDataA2[] newArray(int size) {
                return new WeightDataA2[size];
            }


        }
