package cern.cmw.rda3.client.core;

import cern.cmw.util.counter.ImmutableCounterSet;

import java.util.Collection;

/**
 * Encapsulation of the device in the RDA client. One instance can be used by multiple device access points at the same time.
 */
public interface DeviceHandle {
    /**
     * Gets the name of the device.
     *
     * @return The name of the device.
     */
    String getName();

    /**
     * Gets the counter set associated with the DeviceHandle.
     *
     * @return the counter set.
     */
    ImmutableCounterSet getCounterSet();

    /**
     * Gets the connection to the Device server.
     *
     * @return The connection to the Device server.
     */
    ClientConnection getConnection();

    /**
     * Gets the collection of all the device's access points.
     *
     * @return Device Access Point collection.
     */
    Collection<AccessPoint> getAccessPoints();
}
