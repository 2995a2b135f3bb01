/*
 * Wraps a Hashtable with String keys for put and get. put removes an existing key before storing,
 * which ends the same as a plain replace. Hashtable throws NullPointerException for a null key or
 * value.
 */
package app.core;

import java.util.Enumeration;
import java.util.Hashtable;

public class ObjectMap {
    public Hashtable map;
	public ObjectMap() {
		map = new Hashtable();
	}

	public void clear() {
		map.clear();
	}

	public boolean containsValue(Object obj) {
		return map.contains(obj);
	}

	public boolean hasKey(Object key) {
		return map.containsKey(key);
	}

	public Object get(String key) {
		Object obj = (Object) map.get(key);
		return obj;
	}

	public int count() {
		return map.size();
	}

    public void put(String key, Object value_) {
        if (map.containsKey(key)) {
            map.remove(key);
        }
        map.put(key, value_);
    }

	public void remove(Object key) {
		map.remove(key);
	}

	public Enumeration keys() {
		return map.keys();
	}
}
