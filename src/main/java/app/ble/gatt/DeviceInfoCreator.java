/*
 * Rebuilds DeviceInfo objects from a Parcel by passing it to DeviceInfo's Parcel constructor, and
 * allocates typed arrays whose slots start null.
 */
package app.ble.gatt;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInfoCreator implements Parcelable.Creator {

            @Override
            public DeviceInfo createFromParcel(Parcel in) {
                return new DeviceInfo(in);
            }

            @Override
            public DeviceInfo[] newArray(int size) {
                return new DeviceInfo[size];
            }


        }
