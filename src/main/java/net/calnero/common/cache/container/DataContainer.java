/*
 * Keeps one static map from cache name to key-value map, shared by every caller. insertCacheData
 * replaces a name's whole map, getObject returns null when either the name or the key is missing,
 * and CacheEngineEntryFactory reads values from here.
 */
package net.calnero.common.cache.container;

import java.util.HashMap;
import java.util.Map;

public class DataContainer {

	private static HashMap<String, Map<Object, Object>> CachingMap = new HashMap<String, Map<Object, Object>>();

	public static void insertCacheData(String cacheName,
			Map<Object, Object> mapofObjects) {
		CachingMap.put(cacheName, mapofObjects);
	}

	public static Object getObject(String cacheName, Object key) {
		Object obj = null;
		if ((CachingMap.containsKey(cacheName))
				&& (((CachingMap.get(cacheName)).containsKey(key)))) {
			obj = (CachingMap.get(cacheName)).get(key);
		}
		return obj;
	}

	public static Map<Object, Object> getCacheData(String cacheName) {
		return CachingMap.get(cacheName);
	}

	public static void removeObject(String cacheName, Object key) {
		if ((CachingMap.containsKey(cacheName)))
			(CachingMap.get(cacheName)).remove(key);
	}
}
