package cern.cmw.rda3.client.service;

import cern.cmw.data.Data;
import cern.cmw.rda3.client.core.AccessPoint;
import cern.cmw.rda3.client.core.ClientConnection;
import cern.cmw.rda3.client.core.DeviceHandle;
import cern.cmw.rda3.common.data.SessionContext;
import cern.cmw.rda3.common.exception.NameServiceException;
import cern.cmw.rda3.common.info.RemoteHostInfo;
import cern.cmw.util.counter.ImmutableCounterSet;

import java.util.Collection;

/**
 * The container-style object which contains and pools together all the "components" of RDA framework needed for the
 * client to work. This service is (possibly) reusable across multiple components and shall be created with the builder
 * in order to ensure the integrity of all the components.
 * <p>
 * It is important to remember that the registry for all the objects exists only to accommodate reuse of already created
 * and referenced objects. In particular, AccessPoints will be reused when trying to create the same access point a
 * second time etc. This implies an important observation: since the pool shall not prevent the objects from being
 * garbage collected, it is possible for the user to retrieve the reference to NameResolver, then wait enough so that it
 * gets garbage collected and then again ask for NameResolver for the same service. In such situation, a new instance of
 * NameResolver will nevertheless be created.
 * <p>
 * A careful reader would now notice that once a user obtains the reference to one of the access points, device handles
 * or connection, he is free to call the factory directly for requesting another instance of the same object. In other
 * words, if the reference for a particular object still exists, the user can nevertheless create any number of new
 * instances of the same object, resulting in multiple access points for the same property etc.
 */
public interface ClientService extends AutoCloseable {
    /**
     * Gets client info about itself.
     *
     * @return client info. This method never returns null.
     */
    RemoteHostInfo getClientInfo();

    /**
     * Obtain reference to an AccessPoint with specified name. To remain compatible with previous RDA versions
     * (particularly with the RHW), the comma (",") will be treated as if it was the separator.
     *
     * @param accessPointName The FQN name of the access point to obtain
     * @return Requested AccessPoint or null if device was not possible to find
     * @throws NameServiceException On error in resolving access point name
     */
    AccessPoint getAccessPoint(String accessPointName) throws NameServiceException;

    /**
     * Obtain reference to an AccessPoint for device/property pair.
     *
     * @param deviceName     The name of the device with the property
     * @param propertyName   The name of the property
     * @return Requested AccessPoint or null if device was not possible to find
     * @throws NameServiceException On error in resolving access point name
     */
    AccessPoint getAccessPoint(String deviceName, String propertyName) throws NameServiceException;

    /**
     * Obtain reference to an AccessPoint for device/property pair.
     *
     * @param deviceName     The name of the device with the property
     * @param propertyName   The name of the property
     * @param selectorString The name of the field selected by the property
     * @return Requested AccessPoint or null if device was not possible to find
     * @throws NameServiceException On error in resolving access point name
     */
    AccessPoint getAccessPoint(String deviceName, String propertyName, String selectorString) throws NameServiceException;

    /**
     * Obtain reference to an AccessPoint for device/property pair for which administration rights are required. The
     * provided deviceName should be formatted according to CMW requirements.
     *
     * @param deviceName     The name of the device with the property formatted as <code>[username@password[(#SID)]:]device</code>.
     * @param propertyName   The name of the property
     * @return Requested AccessPoint or null if device was not possible to find
     * @throws NameServiceException On error in resolving access point name
     */
    AccessPoint getAdminAccessPoint(String deviceName, String propertyName) throws NameServiceException;

    /**
     * Gets the client connection based on the connection name.
     *
     * @param connName The name of the connection.
     * @return The ClientConnection.
     * @throws NameServiceException On error in resolving connection name
     */
    ClientConnection getConnection(String connName) throws NameServiceException;

    /**
     * Gets collection of all access points for which reference is currently held by the domain. The list does not
     * contain access points for which reference has already been garbage collected. It is allowed, but not encouraged
     * for caller to modify the returned collection. Such modifications will not affect any state of the domain, or
     * cause the return of the same list to any subsequent method call. It is guaranteed that each time this call is
     * created the new separated collection will be returned, containing all the access points currently created by the
     * domain object - for as long as such AccessPoint objects still exist.
     *
     * @return The list of all access points
     */
    Collection<AccessPoint> getAccessPoints();

    /**
     * Gets collection of all devices for which at least one access point is still existing.
     *
     * @return The list of all device handlers
     */
    Collection<DeviceHandle> getDevices();

    /**
     * Gets collection of all connections for which at least one access point for a device behind a connection exists.
     *
     * @return The list of all used connections
     */
    Collection<ClientConnection> getConnections();

    /**
     * Gets the CounterSet containing some general statistics for the domain.
     *
     * @return The CounterSet containing some general statistics.
     */
    ImmutableCounterSet getCounterSet();

    /**
     * Gets the session context factory.
     *
     * @return The session context factory.
     */
    SessionContextFactory getSessionFactory();

    /**
     * Create context object for the specified authentication token.
     *
     * @param token The authentication token
     * @return valid context based on the token
     */
    SessionContext createSessionContext(Data token);

    /**
     * Replace the old session context with a new session context for the client service.
     *
     * @param oldContext The old session context
     * @param newContext The new session context
     */
    void replaceSessionContext(SessionContext oldContext, SessionContext newContext);

    /**
     * Sets the default session context for this client service to use. This will be used for all so far not yet used
     * access points and any new access points.
     *
     * @param sessionContext The default session context.
     */
    void setDefaultSessionContext(SessionContext sessionContext);

    /**
     * Sets the default session context built from the provided authentication token for this client service to use.
     * This will be used for all so far not yet used access points and any new access points.
     *
     * @param authenticationToken The authentication token.
     */
    default void setAuthenticationToken(final byte[] authenticationToken) {
        // The byte-array token goes through the session factory's getSessionContext(byte[]), not
        // createSessionContext(Data). The new default is therefore the immutable context that
        // method documents. getSessionFactory() must return a non-null factory, otherwise this
        // default method throws NullPointerException before any state changes. The context is
        // built before it is installed, so if building it throws, the previous default session
        // context stays in effect.
        final SessionContext sessionContext = getSessionFactory().getSessionContext(authenticationToken);
        // Only the default changes. By the contract of setDefaultSessionContext, it applies to
        // access points not yet used and to new ones. Access points already used are not switched
        // by this call; replaceSessionContext is the method for swapping an existing context.
        // Implementations overriding setDefaultSessionContext also change what this method does,
        // since it delegates to it.
        setDefaultSessionContext(sessionContext);
    }

    /**
     * Closes the ClientService.
     */
    @Override
    void close();
}
