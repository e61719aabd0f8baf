/*
 * The three weight units; WeightUserInfo.toPacket writes UNIT_KG as 0, UNIT_LB as 1 and UNIT_ST as
 * 2.
 */
package app.ble.gatt;

public enum WeightUnit {
	UNIT_KG, UNIT_LB, UNIT_ST
}
