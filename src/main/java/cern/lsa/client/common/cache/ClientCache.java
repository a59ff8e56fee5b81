/*
 * An in-memory Spring Cache that keeps values in a ConcurrentHashMap and records each key's
 * creation time in a second map. A single-thread scheduler removes entries older than the time to
 * live. Null values are stored as a sentinel object and turned back into null on reads. A shared
 * instance is available through getInstance, and Spring sets the name through setBeanName.
 */
package cern.lsa.client.common.cache;

import cern.accsoft.commons.util.concurrent.DefaultThreadFactory;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.BeanNameAware;
import org.springframework.cache.Cache;
import org.springframework.cache.support.SimpleValueWrapper;

public class ClientCache implements Cache, BeanNameAware {
	private static final int SEC_IN_MILLIS = 1000;
	/**
	 * The shared instance is created when the class loads, with a three-second time to live.
	 */
	private static final ClientCache INSTANCE = new ClientCache(3);
	/**
	 * Stands in for null because ConcurrentHashMap rejects null values.
	 */
	private static final Object NULL_VALUE = new Object();

	private final Map<Object, Object> cache = new ConcurrentHashMap<>();
	private final Map<Object, Long> cacheKeyToCreateDate = new ConcurrentHashMap<>();
	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1,
			new DefaultThreadFactory("LSA-" + this.getClass().getSimpleName() + "-Client Cache Cleanup-", true));
	private String name;

	/**
	 * @return the singleton instance of this class.
	 */
	public static ClientCache getInstance() {
		return INSTANCE;
	}

	/**
	 * A time to live of zero or less schedules no cleanup, so entries stay until evicted or
	 * cleared. For 3 seconds, the limit is 3000 ms. The task first runs after one second and then
	 * one second after each run ends, so an entry goes once its age exceeds 3000 ms, about 3 to 4
	 * seconds after creation.
	 */
	ClientCache(long timeToLiveSeconds) {
		if (timeToLiveSeconds > 0) {
			final long timeToLiveMiliseconds = timeToLiveSeconds * SEC_IN_MILLIS;

			scheduler.scheduleWithFixedDelay(new Runnable() {
				@Override
				public void run() {
					for (Object key : cacheKeyToCreateDate.keySet()) {
						Long createDate = cacheKeyToCreateDate.get(key);
						// The key may have been evicted between reading the key set and this
						// lookup, which then returns null.
						if (createDate != null) {
							if ((System.currentTimeMillis() - createDate) > timeToLiveMiliseconds) {
								evict(key);
							}
						}
					}

				}
			}, 1, 1, TimeUnit.SECONDS);
		}
	}

	@Override
	public void clear() {
		cache.clear();
		cacheKeyToCreateDate.clear();
	}

	@Override
	public void evict(Object key) {
		cache.remove(key);
		cacheKeyToCreateDate.remove(key);
	}

	@Override
	public ValueWrapper get(Object key) {
		Object value = cache.get(key);
		// A stored null reads the same as a missing key: the caller gets no wrapper.
		if (NULL_VALUE.equals(value)) {
			value = null;
		}
		return value == null
				? null
				: new SimpleValueWrapper(value)
		;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public Object getNativeCache() {
		return cache;
	}

	@Override
	public void put(Object key, Object value) {
		if (value == null) {
			this.cache.put(key, NULL_VALUE);
		} else {
			this.cache.put(key, value);
		}
		cacheKeyToCreateDate.put(key, System.currentTimeMillis());
	}

	@Override
	public void setBeanName(String name) {
		this.name = name;
	}

	@Override
	public <T> T get(Object key, Class<T> clazz) {
		final ValueWrapper o = get(key);
		if (o != null) {
			return clazz.cast(o.get());
		}
		return null;
	}

	@Override
	public <T> T get(final Object key, final Callable<T> valueLoader) {
		// computeIfAbsent runs the loader only when the key is missing, and stores its result and
		// time together. A null result stores nothing, so the loader runs again next time. A
		// loader exception is wrapped in ValueRetrievalException and nothing is cached.
		T v = (T) cache.computeIfAbsent(key, keyArg -> {
			try {
				T result = valueLoader.call();
				cacheKeyToCreateDate.put(key, System.currentTimeMillis());
				return result;
			} catch (Exception e) {
				throw new ValueRetrievalException(keyArg, valueLoader, e);
			}
		});
		return NULL_VALUE.equals(v) ? null : v;
	}

	@Override
	public ValueWrapper putIfAbsent(Object key, Object value) {
		// An existing entry, including a stored null, is left in place and returned through get,
		// which gives null for the sentinel.
		Object existing = cache.get(key);
		if (existing == null) {
			put(key, value);
			return null;
		} else {
			return get(key);
		}
	}

}
