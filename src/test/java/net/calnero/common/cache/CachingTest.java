/*
 * Runs Caching.main once with standard output captured, then checks the printed text and drives
 * the static CacheEngineImpl methods against the Spring context that run leaves behind.
 * Default-cache calls take only a key, while the SP calls target the named cache
 * "BillingEngineCache". A read-through lookup on that cache is expected to try the cache, then the
 * DataContainer source map for that name, then the CacheService set on the context's
 * CacheEngineEntryFactory. All tests share one context and the same static caches, so each test
 * uses its own key names.
 */
package net.calnero.common.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import net.calnero.common.cache.container.DataContainer;
import net.calnero.common.cache.engine.impl.CacheEngineImpl;
import net.calnero.common.cache.exception.CachingEngineException;
import net.calnero.common.cache.factory.CacheEngineEntryFactory;
import net.calnero.common.cache.service.CacheService;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the program once, so that every test goes through the context as Caching loads it: Ehcache
 * allows one CacheManager of that name in a JVM.
 */
public class CachingTest {

	/**
	 * Cache name passed to every SP call; the first test expects the context to hold a bean of
	 * this name.
	 */
	private static final String SP = "BillingEngineCache";

	/**
	 * Output of the single program run, trimmed; it is set once before any test runs.
	 */
	private static String printed;

	@BeforeClass
	public static void runProgram() {
		// System.out is swapped for an auto-flushing buffer, and the finally block restores it
		// even if main throws, so that later test output is not swallowed by the buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			Caching.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Trimming drops the trailing line break, so a println of "11" compares equal to "11".
		printed = buffer.toString().trim();
	}

	/**
	 * Arguments alternate key, value, so map("a", 1, "b", 2) gives {a=1, b=2}; an odd count throws
	 * on i + 1. HashMap accepts null keys and values, which the writeSPCache test needs.
	 */
	private static Map<Object, Object> map(Object... keysAndValues) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		return map;
	}

	@Test
	public void programPrintsJordan1AndKeepsItsContext() {
		assertEquals("11", printed);
		assertTrue(Caching.getCtx().containsBean("BillingEngineCache"));
	}

	@Test
	public void defaultCacheWritesReadsAndClears() {
		CacheEngineImpl.writeCache("d1", "v1");
		assertEquals("v1", CacheEngineImpl.readCache("d1"));
		// The first clear finds the key and returns true; the second finds nothing and returns
		// false.
		assertTrue(CacheEngineImpl.clearCache("d1"));
		assertFalse(CacheEngineImpl.clearCache("d1"));
		assertNull(CacheEngineImpl.readCache("d1"));
		assertThrows(CachingEngineException.class, () -> CacheEngineImpl.readCache(null));
		assertThrows(CachingEngineException.class, () -> CacheEngineImpl.writeCache(null, "v"));
		assertThrows(CachingEngineException.class, () -> CacheEngineImpl.writeCache("d2", null));
	}

	@Test
	public void readThroughTakesDataContainerThenCacheService() {
		CacheEngineEntryFactory factory = Caching.getCtx().getBean(CacheEngineEntryFactory.class);
		// Only "both" is in the source map and no service is set yet, so "none" misses every step
		// and reads null.
		DataContainer.insertCacheData(SP, map("both", "container"));
		assertNull(CacheEngineImpl.readSPCache(SP, "none"));
		// The two-argument lookup answers "cacheName:key", so reading "service" as
		// "BillingEngineCache:service" shows the service was asked after the container missed.
		factory.setCacheService(new CacheService() {
			public Object fetchObjectfromSource(Object entryKey) {
				return null;
			}

			public Object fetchObjectfromSource(String cacheName, Object key) {
				return cacheName + ":" + key;
			}
		});
		try {
			assertEquals("container", CacheEngineImpl.readSPCache(SP, "both"));
			assertEquals(SP + ":service", CacheEngineImpl.readSPCache(SP, "service"));
		} finally {
			// Resetting to null keeps later tests in the shared context from reading through this
			// service.
			factory.setCacheService(null);
		}
		assertThrows(CachingEngineException.class, () -> CacheEngineImpl.readSPCache(SP, null));
	}

	@Test
	public void writeSPCacheSkipsNullEntriesAndRejectsNulls() {
		DataContainer.insertCacheData(SP, map("w2", "source"));
		// The entries with a null value or a null key are expected to be skipped without an
		// exception, so w2 still reads "source" from the container.
		CacheEngineImpl.writeSPCache(SP, map("w1", "put", "w2", null, null, "x"));
		assertEquals("put", CacheEngineImpl.readSPCache(SP, "w1"));
		assertEquals("source", CacheEngineImpl.readSPCache(SP, "w2"));
		CacheEngineImpl.writeSPCache(SP, "w3", "one");
		assertEquals("one", CacheEngineImpl.readSPCache(SP, "w3"));
		assertThrows(CachingEngineException.class, () -> CacheEngineImpl.writeSPCache(SP, null));
		assertThrows(CachingEngineException.class, () -> CacheEngineImpl.writeSPCache(SP, null, "v"));
		assertThrows(CachingEngineException.class, () -> CacheEngineImpl.writeSPCache(SP, "k", null));
	}

	@Test
	public void refreshRebuildsEveryCachedKeyAndUpdateOnlyTheMapsKeys() {
		CacheEngineImpl.writeSPCache(SP, map("u1", "old1", "u2", "old2"));
		// Update replaces only the keys in the given map, so u2 keeps "old2".
		CacheEngineImpl.updateSPCache(SP, map("u1", "new1"));
		assertEquals("new1", CacheEngineImpl.readSPCache(SP, "u1"));
		assertEquals("old2", CacheEngineImpl.readSPCache(SP, "u2"));
		// Refresh rebuilds the cache from the given map alone, so u2 is dropped, and no source
		// holds it.
		CacheEngineImpl.refreshSPCache(SP, map("u1", "newer1"));
		assertEquals("newer1", CacheEngineImpl.readSPCache(SP, "u1"));
		assertNull(CacheEngineImpl.readSPCache(SP, "u2"));
		assertThrows(CachingEngineException.class, () -> CacheEngineImpl.refreshSPCache(SP, null));
		assertThrows(CachingEngineException.class, () -> CacheEngineImpl.updateSPCache(SP, null));
	}

	@Test
	public void removeIsTrueOnlyForAPresentKeyAndClearEmpties() {
		// An empty source map leaves read-through nothing to refill r2 from after the clear.
		DataContainer.insertCacheData(SP, map());
		CacheEngineImpl.writeSPCache(SP, map("r1", "a", "r2", "b"));
		assertTrue(CacheEngineImpl.removeSPCache(SP, "r1"));
		assertFalse(CacheEngineImpl.removeSPCache(SP, "r1"));
		CacheEngineImpl.clearSPCache(SP);
		assertNull(CacheEngineImpl.readSPCache(SP, "r2"));
	}

	@Test
	public void unknownCacheNameIsRejectedEverywhere() {
		// This name is not configured, so each SP method must throw, even when given an empty map.
		String name = "NoSuchCache";
		assertThrows(CachingEngineException.class, () -> CacheEngineImpl.readSPCache(name, "k"));
		assertThrows(CachingEngineException.class, () -> CacheEngineImpl.writeSPCache(name, map("k", "v")));
		assertThrows(CachingEngineException.class, () -> CacheEngineImpl.writeSPCache(name, "k", "v"));
		assertThrows(CachingEngineException.class, () -> CacheEngineImpl.refreshSPCache(name, map()));
		assertThrows(CachingEngineException.class, () -> CacheEngineImpl.updateSPCache(name, map()));
		assertThrows(CachingEngineException.class, () -> CacheEngineImpl.removeSPCache(name, "k"));
		assertThrows(CachingEngineException.class, () -> CacheEngineImpl.clearSPCache(name));
	}

	@Test
	public void dataContainerKeepsEachCachesSourceMap() {
		Map<Object, Object> source = map("s1", "v1");
		DataContainer.insertCacheData("Source", source);
		// The container is expected to keep the very map instance it was given, and removeObject
		// deletes from it.
		assertSame(source, DataContainer.getCacheData("Source"));
		assertEquals("v1", DataContainer.getObject("Source", "s1"));
		DataContainer.removeObject("Source", "s1");
		assertNull(DataContainer.getObject("Source", "s1"));
		// A cache name with no source map reads null rather than throwing.
		assertNull(DataContainer.getObject("Absent", "s1"));
	}
}
