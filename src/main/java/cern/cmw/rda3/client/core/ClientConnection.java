package cern.cmw.rda3.client.core;

import cern.cmw.rda3.client.subscription.Subscription;
import cern.cmw.rda3.common.info.RemoteHostInfo;
import cern.cmw.util.counter.ImmutableCounterSet;

import java.util.Collection;

/**
 * {@code ClientConnection} represents the "low-level" connection to the device server. The main functionality which it
 * provides through the other objects is the following:
 *
 * <ul>
 * <li>provides configurable way to establish physical connection to the device server, using pluggable components such
 * us transport and marshalling protocol, through which physical connection shall be established,</li>
 * <li>can be "created" from the object factory and assigned to the DeviceHandler and other objects,</li>
 * <li>simplifies the management of the connection to the classical states {@code CONNECTING} when trying to first
 * establish a connection, {@code ONLINE} when it has been already established, or {@code OFFLINE} when it got lost and
 * the framework is trying to automatically restore connection to the same device server,</li>
 * <li>object does not expose any "public methods" other than getState, provides only read-only management and counters
 * information about the connection,</li>
 * <li>contains even listener interface which puts the subscriptions on hold when connection got disrupted and
 * resubscribes then, when connection is re-established.</li>
 * </ul>
 *
 * It is considered bad practice to expose this object for use directly to the user of the RDA framework (for users who
 * are used to deal on higher level i.e. with properties or devices). Objects of this type are, nonetheless, required
 * for management tasks as well as for some advaced features, such as asynchronous oneway request, ping method etc.
 * <p>
 * Since the same physical connection can be shared by many different AccessPoints and DeviceHandlers, the same object
 * will get reused for each access point with which client is communicating. The class is therefore considered internal
 * for the job of communication-related Rda3 framework objects and should not be normally used directly by the user.
 */
public interface ClientConnection {
    /**
     * Returns the immutable counter set associated with the ClientConnection.
     *
     * @return the counter set.
     */
    ImmutableCounterSet getCounterSet();

    /**
     * Gets the name of the connection. The naming convention follows the convention suggested for DirectoryService and
     * must be in the form: <code>transport://hostname:port</code> (i.e. tcp://host.example:9999). The port part and the
     * separator symbols are omitted in case the port value is not set.
     *
     * @return The connection name.
     */
    String getName();

    /**
     * Gets the remote host information with the IP of the instance of the remote device server to which this client is
     * connected.
     *
     * @return The remote host information.
     */
    RemoteHostInfo getServerInfo();

    /**
     * Returns the collection of all device handlers using this connection information object.
     *
     * @return The collection of devices using this connection.
     */
    Collection<DeviceHandle> getDevices();

    /**
     * The state of the client's client connection. The explanation of each state is provided below:
     *
     * <ul>
     * <li>{@code CS_INACTIVE} - the connection is inactive, so the user should expect all the get or set requests to
     * fail if done in this state</li>
     * <li>{@code CS_CONNECTING} - the connection setup process is currently in progress so the user should hold on issuing
     * any get and set requests and put up whatever action is required until the setup is finished</li>
     * <li>{@code CS_ONLINE} - the connection is currently active and the user should not expect any problems if get or set
     * will be issued at this point</li>
     * <li>{@code CS_OFFLINE} - it appears that the connection has been dropped at some point, so the setup for the new
     * connection will probably already be in progress. As above, the user should wait until this has finished before
     * issuing any get or set requests, put up whatever action is required to prevent the user from proceeding until the
     * connection has been re-established</li>
     * </ul>
     *
     * @return The state of the client's client connection.
     */
    ClientConnectionState getState();

    /**
     * Gets the collection of all subscriptions handled by the client connection.
     *
     * @return The collection of all subscriptions.
     */
    Collection<Subscription> getSubscriptions();
}
