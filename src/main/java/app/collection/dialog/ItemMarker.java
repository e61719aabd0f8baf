/*
 * Declares no methods, so implementing it only adds this type to a class.
 */
package app.collection.dialog;

public interface ItemMarker {
}
