package cern.japc.spi.cache;

/**
 * An enumerator which contains the possible japc cache types.
 *
 */
public enum JapcCacheType {

    /**
     * All manager & domain services device type caches.
     */
    DEVICE_TYPE,

    /**
     * All manager & domain services device caches.
     */
    DEVICE,

    /**
     * All manager & domain services parameter caches.
     */
    PARAMETER,

    /**
     * All manager & domain services device descriptor caches.
     */
    DEVICE_DESCRIPTOR,

    /**
     * All manager & domain services parameter descriptor caches.
     */
    PARAMETER_DESCRIPTOR,

    /**
     * All manager & domain services value descriptor caches.
     */
    VALUE_DESCRIPTOR,

    /**
     * All manager & domain services service-config caches.
     */
    SERVICE_CONFIG,

    /**
     * All enumerator class and methods caches.
     */
    ENUM

}
