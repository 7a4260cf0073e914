/*
 * Wraps one shared Ehcache CacheManager behind static methods: three work on the cache named
 * default, and the other seven work on named caches that must be SelfPopulatingCache instances.
 * Each method looks up its cache by name and throws CachingEngineException when it is missing.
 * Each method rewraps IllegalStateException, and most also rewrap CacheException, into that
 * exception. The refresh and update methods first store their map in DataContainer and then make
 * the cache reload entries, so an entry factory that reads DataContainer sees the new values.
 * Every method dereferences the manager, so setCacheManager must run first.
 */
package net.calnero.common.cache.engine.impl;

import java.util.Map;

import net.calnero.common.cache.container.DataContainer;
import net.calnero.common.cache.exception.CachingEngineException;
import net.sf.ehcache.CacheException;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.constructs.blocking.SelfPopulatingCache;

public class CacheEngineImpl {

	/**
	 * Static, so the instance setter below writes one manager that all static methods share; it is
	 * null until that setter runs.
	 */
	private static CacheManager cacheManager;

	/**
	 * An instance setter writing a static field: whichever instance is given the manager changes
	 * it for all static calls, and a later call replaces it.
	 */
	public void setCacheManager(CacheManager cacheManager) {
		CacheEngineImpl.cacheManager = cacheManager;
	}

	/*************************************************************************/
	/********************** Clean/Refresh Current Cache **********************/
	/*************************************************************************/

	public static boolean clearCache(Object key) {
		Ehcache cache = null;
		try {
			cache = cacheManager.getEhcache("default");
			if (cache == null)
				throw new CachingEngineException("No Default Cache exists");

			// Ehcache's remove returns true only when the key was present, so false means nothing
			// was cached under it.
			return cache.remove(key);

		} catch (IllegalStateException e) {
			throw new CachingEngineException(e.getMessage(), e);
		}
	}

	/****************************** Read Cache *******************************/

	public static Object readCache(Object key) {
		if (key == null)
			throw new CachingEngineException("Key is null");

		Ehcache cache = null;
		Element element = null;
		try {
			cache = cacheManager.getEhcache("default");
			if (cache == null)
				throw new CachingEngineException("No Default Cache exists");
			element = cache.get(key);
		} catch (IllegalStateException e) {
			throw new CachingEngineException(e.getMessage(), e);
		} catch (CacheException e) {
			throw new CachingEngineException(e.getMessage(), e);
		}
		// A missing key yields null, not an exception; writeCache refuses null values, so null
		// here means no entry.
		if (element != null)
			return element.getObjectValue();
		else
			return null;
	}

	/****************************** Write Cache *******************************/

	public static void writeCache(Object key, Object value) {
		if (key == null || value == null)
			throw new CachingEngineException("null Arguments have been passed");
		Element element = new Element(key, value);
		try {
			Ehcache cache = cacheManager.getEhcache("default");
			if (cache == null)
				throw new CachingEngineException("No Default Cache exists");

			cache.put(element);
		} catch (IllegalStateException e) {
			throw new CachingEngineException(e.getMessage(), e);
		}
	}

	/*************************************************************************/
	/********************** Clean/Refresh/Update Self Populating Cache ************/
	/*************************************************************************/

	public static void writeSPCache(String CacheName,
			Map<Object, Object> mapofObjects) {
		
		if(mapofObjects==null)
			throw new CachingEngineException("Illegal Arguments - Map should not be null");
		SelfPopulatingCache selfPopulatingCache = null;

		try {
			selfPopulatingCache = (SelfPopulatingCache) cacheManager
					.getEhcache(CacheName);
			if (selfPopulatingCache != null) {
				for (Map.Entry<Object, Object> entry : mapofObjects.entrySet()) {

					// Entries with a null key or value are skipped silently; a three-entry map
					// with one null value puts two elements.
					if (entry.getKey() == null || entry.getValue() == null)
						continue;
					Element obj = new Element(entry.getKey(), entry.getValue());
					selfPopulatingCache.put(obj);
				}
			} else {
				// This exception is neither IllegalStateException nor CacheException, so it passes
				// the catch blocks below unchanged.
				throw new CachingEngineException("No Cache with Name -"
						+ CacheName + "exists");
			}
		} catch (IllegalStateException e) {
			throw new CachingEngineException(e.getMessage(), e);
		} catch (CacheException e) {
			throw new CachingEngineException(e.getMessage(), e);
		}

	}

	/*************************************************************************/
	/*********************Self Populating Cache ***************************************/
	/************************************************************************/

	/****************************** Read SPCache *******************************/

	public static Object readSPCache(String CacheName, Object Key) {
		if (Key == null)
			throw new CachingEngineException("Key is null");
		SelfPopulatingCache cache = null;
		Element element = null;
		try {

			// The cast requires the named cache to be a SelfPopulatingCache; any other Ehcache
			// type raises a ClassCastException, which is not wrapped.
			cache = (SelfPopulatingCache) cacheManager.getEhcache(CacheName);

			if (cache != null) {
				// On a miss, SelfPopulatingCache asks its entry factory to create the value and
				// stores it, so a read can load data rather than return null.
				element = cache.get(Key);
			} else {
				throw new CachingEngineException("No Cache with Name -"
						+ CacheName + "exists");
			}
		} catch (IllegalStateException e) {
			throw new CachingEngineException(e.getMessage(), e);
		} catch (CacheException e) {
			throw new CachingEngineException(e.getMessage(), e);
		}
		if (element != null)
			return element.getObjectValue();
		else
			return null;

	}

	/****************************** Write to SPCache *******************************/

	public static void writeSPCache(String CacheName, Object Key, Object value) {
		// Unlike the map form of writeSPCache, a null key or value here throws instead of being
		// skipped.
		if (Key == null || value == null)
			throw new CachingEngineException(
					"Illegal Arguments - key or value is null");
		else {
			try {
				SelfPopulatingCache selfPopulatingCache = (SelfPopulatingCache) cacheManager
						.getEhcache(CacheName);
				if (selfPopulatingCache != null) {
					Element obj = new Element(Key, value);
					selfPopulatingCache.put(obj);
				} else {
					throw new CachingEngineException("No Cache with Name -"
							+ CacheName + "exists");
				}
			} catch (IllegalStateException e) {
				throw new CachingEngineException(e.getMessage(), e);
			} catch (CacheException e) {
				throw new CachingEngineException(e.getMessage(), e);
			}
		}
	}

	public static void clearSPCache(String CacheName) {
		try {
			SelfPopulatingCache selfPopulatingCache = (SelfPopulatingCache) cacheManager
					.getEhcache(CacheName);
			if (selfPopulatingCache != null) {
				// Empties the cache; later reads repopulate it through the entry factory one key
				// at a time.
				selfPopulatingCache.removeAll();
			} else {
				throw new CachingEngineException("No Cache with Name -"
						+ CacheName + "exists");
			}
		} catch (IllegalStateException e) {
			throw new CachingEngineException(e.getMessage(), e);
		} catch (CacheException e) {
			throw new CachingEngineException(e.getMessage(), e);
		}
	}

	public static void refreshSPCache(String CacheName,
			Map<Object, Object> mapofObjects) {
		if(mapofObjects!=null){
			// Stored before the refresh so the entry factory reads the new map; the map stays
			// stored even if the cache lookup then fails.
			DataContainer.insertCacheData(CacheName, mapofObjects);
			try {
				SelfPopulatingCache selfPopulatingCache = (SelfPopulatingCache) cacheManager
						.getEhcache(CacheName);
				if (selfPopulatingCache != null) {
					// Recreates only the keys already in the cache; keys that are new in the map
					// load on first read, as jordan1 does when readSPCache follows in the demo.
					selfPopulatingCache.refresh();
					return;
				} else {
					throw new CachingEngineException("No Cache with Name -"
							+ CacheName + "exists");
				}
			} catch (IllegalStateException e) {
				throw new CachingEngineException(e.getMessage(), e);
			} catch (CacheException e) {
				throw new CachingEngineException(e.getMessage(), e);
			}
		}
		// Reached only for a null map, because the non-null path either returns or throws.
		throw new CachingEngineException("Illegal Arguments - Map of Objects is null");
	}

	public static boolean removeSPCache(String CacheName, Object Key) {
		// Stays false when remove finds no element for the key.
		boolean flag = false;
		try {
			SelfPopulatingCache selfPopulatingCache = (SelfPopulatingCache) cacheManager
					.getEhcache(CacheName);
			if (selfPopulatingCache != null) {
				flag = selfPopulatingCache.remove(Key);
			} else {
				throw new CachingEngineException("No Cache with Name -"
						+ CacheName + "exists");
			}
		} catch (IllegalStateException e) {
			throw new CachingEngineException(e.getMessage(), e);
		} catch (CacheException e) {
			throw new CachingEngineException(e.getMessage(), e);
		}
		return flag;
	}

	public static void updateSPCache(String CacheName,
			Map<Object, Object> mapofObjects) 
	{
		if(mapofObjects!=null){
			// Replaces the whole stored map for this cache without merging, so keys left out of
			// this map are no longer found in DataContainer.
			DataContainer.insertCacheData(CacheName, mapofObjects);
			try {
				SelfPopulatingCache selfPopulatingCache = (SelfPopulatingCache) cacheManager
						.getEhcache(CacheName);
				if (selfPopulatingCache != null) {
					for (Map.Entry<Object, Object> entry : mapofObjects.entrySet()) {

						// Asks the entry factory to recreate the value for each key in the given
						// map; other cached entries keep their current values.
						selfPopulatingCache.refresh(entry.getKey());
					}
					return;
				} else {
					throw new CachingEngineException("No Cache with Name -"
							+ CacheName + "exists");
				}
			} catch (IllegalStateException e) {
				throw new CachingEngineException(e.getMessage(), e);
			} catch (CacheException e) {
				throw new CachingEngineException(e.getMessage(), e);
			}
		}
		// Reached only for a null map, as in refreshSPCache.
		throw new CachingEngineException("Illegal Arguments - Map of Objects is null");
	}

}
