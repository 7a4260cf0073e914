package net.calnero.common.cache.factory;

import net.calnero.common.cache.container.DataContainer;
import net.calnero.common.cache.service.CacheService;
import net.sf.ehcache.constructs.blocking.CacheEntryFactory;

/**
 * Ehcache calls createEntry on a self-populating miss or refresh. cacheName must match the name
 * used with DataContainer.
 */
public class CacheEngineEntryFactory implements CacheEntryFactory {

	private String cacheName;
	private CacheService cacheService;

	public void setCacheName(String cacheName) {
		this.cacheName = cacheName;
	}

	public void setCacheService(CacheService cacheService) {
		this.cacheService = cacheService;
	}

	/*
	 * Looks the key up in the DataContainer first, then falls back to the
	 * CacheService if one is set.
	 */
	@Override
	public Object createEntry(Object key) throws Exception {
		Object obj = null;
		// DataContainer wins over the service. A null from both sources leaves the entry null.
		obj = DataContainer.getObject(cacheName, key);
		if (obj != null)
			return obj;
		else if(cacheService!=null)
			return cacheService.fetchObjectfromSource(cacheName, key);
		else
			return obj;
		
	}

}
