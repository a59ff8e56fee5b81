package cern.lsa.client;

/**
 * Controls the caches of the LSA server.
 */
public interface CacheService {

    /**
     * Clears all caches, so the next requests read fresh data.
     */
    void clearAll();
}
