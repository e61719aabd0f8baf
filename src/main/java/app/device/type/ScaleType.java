/*
 * Enum of device kinds, with UNKNOWN first so its ordinal is 0.
 */
package app.device.type;

public enum ScaleType {

	UNKNOWN,
	WEIGHT_SCALE,
	PEDOMETER,
	KITCHEN_SCALE,
	HEIGHT_RULER,
	SPHYGMOMANOMETER,
	FAT_SCALE;
}
