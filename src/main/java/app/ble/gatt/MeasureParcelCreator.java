/*
 * Rebuilds WeightDataA3 objects from a Parcel through WeightDataA3's Parcel constructor, and
 * allocates WeightDataA3 arrays of the requested size with null slots.
 */
package app.ble.gatt;

import android.os.Parcel;
import android.os.Parcelable;

public class MeasureParcelCreator implements Parcelable.Creator {

            @Override
            public WeightDataA3 createFromParcel(Parcel in) {
                return new WeightDataA3(in);
            }

            @Override
            public WeightDataA3[] newArray(int size) {
                return new WeightDataA3[size];
            }


        }
