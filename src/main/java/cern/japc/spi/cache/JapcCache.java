package cern.japc.spi.cache;

/**
 * Used by the {@link JapcCacheController} to perform global action on the registered caches.
 *
 */
public interface JapcCache {

    /**
     * Clear the registered cache.
     * @throws JapcCacheException Exception raised during the cleaning of the cache.
     */
    void clearAll() throws JapcCacheException;

}
