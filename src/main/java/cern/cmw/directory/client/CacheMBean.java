package cern.cmw.directory.client;

/**
 * MBean used to access properties of the Directory Client cache
 * 
 */
public interface CacheMBean {
	/**
	 * Remove all Cache entries
	 */
	void flush();

	/**
	 * @return cache invalidation time in milliseconds
	 */
	long getCacheTimeMs();

	/**
	 * @return number of items in the cache
	 */
	int getCacheSize();
}
