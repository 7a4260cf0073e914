/*
 * Runs a standalone demo: it builds a Spring context from CachingContext.xml on the classpath,
 * refreshes the self-populating cache named BillingEngineCache with a three-entry map, and prints
 * the value read back for jordan1.
 */
package net.calnero.common.cache;

import java.util.HashMap;

import net.calnero.common.cache.engine.impl.CacheEngineImpl;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class Caching {

	private static ApplicationContext ctx = null;

	private static String moduleName = "FRESH";

	public static void main(String[] args) {
		loadApplicationContext();
		// doCaching uses CacheEngineImpl's static manager, which is assigned only through
		// setCacheManager; if nothing has set it, the first lookup throws a NullPointerException.
		doCaching();
	}

	private static void loadApplicationContext() {
		String ctxFile = "CachingContext.xml";

		ctx = new ClassPathXmlApplicationContext(ctxFile);
	}

	private static void doCaching() {
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		data.put("jordan1", "11");
		data.put("jordan2", "22");
		data.put("jordan5", "33");
		CacheEngineImpl.refreshSPCache("BillingEngineCache", data);
		System.out.println(CacheEngineImpl.readSPCache("BillingEngineCache",
				"jordan1").toString());
	}

	public static ApplicationContext getCtx() {
		return ctx;
	}

}
