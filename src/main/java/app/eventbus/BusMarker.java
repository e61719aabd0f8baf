/*
 * Marker interface with no methods, plus a shared NONE instance.
 */
package app.eventbus;

public interface BusMarker {

	public static final BusMarker NONE = new BusMarker() {
	};
	
}
