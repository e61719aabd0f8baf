/*
 * Enum of measurement modes; ordinal() follows declaration order, ALL being 0.
 */
package app.device.type;

public enum MeasureMode {
	
	ALL,
	NORMAL,
	PAIR;
}
