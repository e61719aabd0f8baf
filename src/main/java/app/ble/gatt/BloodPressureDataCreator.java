/*
 * Rebuilds BloodPressureData from a Parcel through its package-private constructor and makes typed
 * arrays for CREATOR.
 */
package app.ble.gatt;

import android.os.Parcel;
import android.os.Parcelable;

public class BloodPressureDataCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel source) {
		return new BloodPressureData(source);
	}

	@Override
	public Object[] newArray(int size) {
		// The array's slots start null; the platform fills them.
		return new BloodPressureData[size];
	}
}
