/*
 * Gives every instance the one static SharedStore, creating it on first construction, and looks up
 * lists in its map by key.
 */
package app.ble.gatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SessionCache {
    
    public UUID serviceUuid;
    public ArrayList items;
    public int state;

	public SharedStore store;
    public SessionCache() {
    	SharedStore shared = SharedStore.instance;
    	if (shared == null) {
    		shared = new SharedStore();
    		SharedStore.instance = shared;
    	}
    	store = shared;
    }

    public List getList(String key) {
    	
    	// Returns null for a missing key, a key mapped to null, or a null store; a value that is
    	// not a List throws ClassCastException.
    	if(store != null && store.entries.containsKey(key))
    		return (List) store.entries.get(key);
    	else
    		return null;
    }
}
