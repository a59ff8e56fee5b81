/*
 * Caches values by name and drops the whole map at once rather than entry by entry. Each read
 * first checks whether more than cacheTime milliseconds have passed since the last flush and
 * clears everything if so. When JMX is enabled, the instance also registers itself as a platform
 * MBean so its flush, cache time and size can be reached remotely. The put, get, flush and size
 * methods synchronize on the instance.
 */
package cern.cmw.directory.client.impl;

import cern.cmw.directory.client.CacheMBean;
import cern.cmw.directory.client.DirectoryProperties;

import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheImpl<T> implements CacheMBean {
	private static final Logger LOGGER = LoggerFactory.getLogger(CacheMBean.class);
	/**
	 * Starting at 0 makes the first read with a nonzero cacheTime flush the still-empty map, which
	 * starts the first expiry window.
	 */
	private long lastFlush = 0;
	final Map<String, T> values = new HashMap<String, T>();
	private int cacheTime;

	// a cache time of 0 disables the periodic flush
	CacheImpl(String jmxName, DirectoryProperties configuration) {
		this.cacheTime = configuration.cacheTime.getValue();

		if (configuration.useJmx.getValue()) {
			MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();

			try {
				mbs.registerMBean(this, new ObjectName("cern.cmw.directory.client:type=Cache,name=" + jmxName));
			} catch (Exception exc) {
				// A failed registration only costs the JMX view; the cache itself keeps working.
				LOGGER.warn("Cannot register JMX bean '" + jmxName + "'", exc); // not fatal, we continue
			}
		}
	}

	synchronized void putValue(String name, T value) {
		values.put(name, value);
	}

	synchronized T getValue(String name) {
		long now = System.currentTimeMillis();

		// With cacheTime 10000 and a flush at 1000, a read at 11000 keeps the entries (10000 is
		// not greater than 10000), while a read at 11001 clears them.
		if (cacheTime != 0 && now - lastFlush > cacheTime) {
			flush();
		}

		return values.get(name);
	}

	@Override
	public synchronized void flush() {
		LOGGER.debug("Flushing Directory client cache ...");
		values.clear();
		lastFlush = System.currentTimeMillis();
	}

	@Override
	public long getCacheTimeMs() {
		// Not synchronized because cacheTime is only assigned in the constructor.
		return cacheTime;
	}

	@Override
	public synchronized int getCacheSize() {
		return values.size();
	}
}
