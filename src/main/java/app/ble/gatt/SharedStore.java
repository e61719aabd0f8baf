/*
 * Raw HashMap of entries plus a static instance that SessionCache creates lazily.
 */
package app.ble.gatt;

import java.util.HashMap;

public class SharedStore {
	
	public HashMap entries = new HashMap();
	
	public static SharedStore instance;
}
