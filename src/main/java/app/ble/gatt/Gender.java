/*
 * The two sexes that WeightUserInfo.toPacket encodes into one byte.
 */
package app.ble.gatt;

public enum Gender {
	MALE, FEMALE
}
