/*
 * Loads values from a backing source; CacheEngineEntryFactory calls the two-argument form.
 */
package net.calnero.common.cache.service;

public interface CacheService {
	Object fetchObjectfromSource(Object entryKey);
	Object fetchObjectfromSource(String cacheName, Object key);
}
