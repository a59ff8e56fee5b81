/*
 * Client-side registry that turns device and property names into access points. It keeps lazily
 * filled caches of access points, device handles and server connections, and each entry is built
 * once through the AccessPointFactory. Plain requests ask the name service which server a device
 * lives on. Server-qualified and admin requests bind directly to the named server and use separate
 * caches. Every cache read and insert happens under the instance monitor. A single-thread
 * scheduler periodically re-checks the server of each name-service-bound device and moves devices,
 * along with their counters, whose server changed. close stops that thread and then closes the
 * factory.
 */
package cern.cmw.rda3.impl.client.service;

import cern.accsoft.commons.util.concurrent.DefaultThreadFactory;
import cern.cmw.data.Data;
import cern.cmw.rda3.client.core.AccessPoint;
import cern.cmw.rda3.client.core.AccessPointFactory;
import cern.cmw.rda3.client.core.ClientConnection;
import cern.cmw.rda3.client.core.DeviceHandle;
import cern.cmw.rda3.client.service.ClientService;
import cern.cmw.rda3.client.service.NameService;
import cern.cmw.rda3.client.service.SessionContextFactory;
import cern.cmw.rda3.client.subscription.Subscription;
import cern.cmw.rda3.common.data.SessionContext;
import cern.cmw.rda3.common.exception.NameServiceException;
import cern.cmw.rda3.common.info.RemoteHostInfo;
import cern.cmw.rda3.common.util.AccessPointUtils;
import cern.cmw.rda3.impl.client.core.DeviceHandleImpl;
import cern.cmw.rda3.impl.common.data.SessionContextImpl;
import cern.cmw.util.counter.CounterManager;
import cern.cmw.util.counter.ImmutableCounterSet;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientServiceImpl implements ClientService, Runnable
{

    private static final Logger LOGGER = LoggerFactory.getLogger(ClientServiceImpl.class);

    private final RemoteHostInfo info;
    private final NameService nameService;
    private final SessionController sessionCtrl;
    private final SessionContextFactory sessionFactory;
    private final AccessPointFactory factory;

    /**
     * Holds access points resolved through the name service, keyed by full access-point name. Only
     * this map is exposed by getAccessPoints.
     */
    private final Map<String, AccessPoint> apCache = new HashMap<String, AccessPoint>();
    // TODO: Find better way to handle access to Server properties
    private final Map<String, AccessPoint> apCacheServer = new HashMap<String, AccessPoint>();
    /**
     * Holds admin access points, keyed by the server-qualified name built from the admin device
     * name, the property and the server.
     */
    private final Map<String, AccessPoint> apCacheAdmin = new HashMap<String, AccessPoint>();

    /**
     * Holds devices bound through the name service, keyed by device name. These are the only
     * devices that updateBinding re-checks.
     */
    private final Map<String, DeviceHandle> deviceCache = new HashMap<String, DeviceHandle>();
    // TODO: Find better way to handle access to Server properties
    private final Map<String, DeviceHandle> deviceCacheServer = new HashMap<String, DeviceHandle>();
    /**
     * Holds one connection per server name, shared by every device on that server from both device
     * caches and by updateBinding. Entries are never removed.
     */
    private final Map<String, ClientConnection> conCache = new HashMap<String, ClientConnection>();

    /**
     * Supplies the numeric suffix of the ids made by createSessionContext, starting at 0.
     */
    private final AtomicInteger sessionCounter = new AtomicInteger();

    private final ScheduledExecutorService executor;

    private final CounterManager counterManager;

    /**
     * Package-private, so only code in this package creates it. The binding check is scheduled at
     * construction: the first run comes after one interval and the next runs follow every
     * interval, in milliseconds. For example, an interval of 1000 runs at about 1 s, 2 s and 3 s.
     * A non-positive interval makes scheduleAtFixedRate throw IllegalArgumentException.
     */
    ClientServiceImpl(final ClientServiceConfiguration config, final AccessPointFactory factory)
    {
        info = config.getClientInfo();
        nameService = config.getNameService();
        sessionCtrl = config.getSessionController();
        sessionFactory = config.getSessionFactory();
        this.factory = factory;
        counterManager = config.getCounterManager();
        int bindingUpdateInterval = config.getClientConfig().deviceBindingVerifyInterval.getValue();
        executor = Executors.newSingleThreadScheduledExecutor(new DefaultThreadFactory("RDA3-ClientService-thread-"));
        executor.scheduleAtFixedRate(this, bindingUpdateInterval, bindingUpdateInterval, TimeUnit.MILLISECONDS);
    }

    public RemoteHostInfo getClientInfo()
    {
        return info;
    }

    /**
     * The monitor makes lookup and insert atomic, so two threads asking for the same name get the
     * same AccessPoint instance.
     */
    public AccessPoint getAccessPoint(final String name) throws NameServiceException
    {
        synchronized (this)
        {
            return getOrCreateAccessPoint(name);
        }
    }

    public AccessPoint getAccessPoint(final String deviceName, final String propertyName) throws NameServiceException
    {
        // Delegates through the combined name, so it shares cache entries with the single-name
        // overload.
        return getAccessPoint(AccessPointUtils.getAccessPointName(deviceName, propertyName));
    }

    /**
     * Binds directly to serverName with no name-service lookup. The device and the access point go
     * into the server caches, apart from the name-service ones, so the same device can end up with
     * two handles.
     */
    public AccessPoint getAccessPoint(final String deviceName, final String propertyName, final String serverName) throws NameServiceException
    {
        synchronized (this)
        {
            final DeviceHandle device = getOrCreateDeviceForServer(deviceName, serverName);
            return getOrCreateAccessPointForServer(AccessPointUtils.getAccessPointName(deviceName, propertyName, serverName), device);
        }
    }

    /**
     * Admin access points always use the admin device name on the given server.
     */
    public AccessPoint getAdminAccessPoint(final String serverName, final String propertyName) throws NameServiceException
    {
        synchronized (this)
        {
            return getOrCreateAdminAccessPoint(serverName, propertyName);
        }
    }

    @Override
    public ImmutableCounterSet getCounterSet()
    {
        return counterManager.getRootCounter();
    }

    public ClientConnection getConnection(final String serverName) throws NameServiceException
    {
        synchronized (this)
        {
            return getOrCreateConnection(serverName);
        }
    }

    public Collection<AccessPoint> getAccessPoints()
    {
        synchronized (this)
        {
            // The returned view is backed by the live map rather than a copy, so later additions
            // appear in it.
            return Collections.unmodifiableCollection(apCache.values());
        }
    }

    public Collection<DeviceHandle> getDevices()
    {
        synchronized (this)
        {
            // Copies both device caches into a new list, so unlike getAccessPoints the result is a
            // snapshot. Admin devices live in deviceCacheServer and are included.
            final Collection<DeviceHandle> devices = new LinkedList<DeviceHandle>(deviceCache.values());
            devices.addAll(deviceCacheServer.values());
            return Collections.unmodifiableCollection(devices);
        }
    }

    /**
     * Returns only name-service-bound devices. Server-qualified devices stay pinned to their
     * server and are never rebound.
     */
    public Collection<DeviceHandle> getDevicesForUpdate()
    {
        synchronized (this)
        {
            return Collections.unmodifiableCollection(deviceCache.values());
        }
    }

    public Collection<ClientConnection> getConnections()
    {
        synchronized (this)
        {
            return Collections.unmodifiableCollection(conCache.values());
        }
    }

    public SessionContextFactory getSessionFactory()
    {
        return sessionFactory;
    }

    /**
     * The id is the client info string followed by the counter value, so successive calls give the
     * suffixes 0, 1, 2 and so on. This does not go through sessionFactory.
     */
    public SessionContext createSessionContext(final Data data)
    {
        final int id = sessionCounter.getAndIncrement();

        return new SessionContextImpl(info.toString() + id, data);
    }

    public void setDefaultSessionContext(final SessionContext context)
    {
        sessionCtrl.setDefaultSession(context);
    }

    /**
     * A null for either session is silently ignored. The connections are copied under the monitor
     * so that the walk over the subscriptions runs without blocking lookups. Connections added
     * after the copy are not scanned. Each subscription whose session id equals the old session's
     * id is switched to the new context.
     */
    public void replaceSessionContext(final SessionContext oldSession, final SessionContext newSession)
    {
        if (oldSession == null || newSession == null)
        {
            return;
        }

        final Collection<ClientConnection> connections;
        synchronized (this)
        {
            connections = new LinkedList<ClientConnection>(conCache.values());
        }

        for (final ClientConnection connectionIt : connections)
        {
            final Collection<Subscription> subscriptions = connectionIt.getSubscriptions();
            for (final Subscription subscripionIt : subscriptions)
            {
                if (subscripionIt.getSessionId().equals(oldSession.getId()))
                {
                    subscripionIt.setSessionContext(newSession);
                }
            }
        }
    }

    /**
     * The binding thread is stopped before the factory closes. shutdownNow interrupts a running
     * update, and up to 2 s is allowed for it to finish. On timeout or interrupt this is only
     * logged, and the factory is closed regardless.
     */
    public void close()
    {
        LOGGER.trace("Closing binding update executor");
        executor.shutdownNow();
        try
        {
            //wait max 2s
            if (!executor.awaitTermination(2, TimeUnit.SECONDS))
            {
                LOGGER.info("Executor shutdown timed out");
            }
        }
        catch (InterruptedException e)
        {
            LOGGER.info("Executor shutdown interrupted", e);
        }

        factory.close();
    }

    /**
     * This is the scheduled task body. A NameServiceException is logged and swallowed so the
     * periodic schedule goes on. Any other exception would escape, and ScheduledExecutorService
     * then suppresses all later runs.
     */
    public void run()
    {
        try
        {
            updateBinding();
        }
        catch (NameServiceException exc)
        {
            LOGGER.error("Failed to update device binding: " + exc.getMessage(), exc);
        }
    }

    /**
     * Holds the monitor for the whole pass, including the name-service call, so lookups wait until
     * it ends. It builds parallel lists of device names and current server names and asks the name
     * service for each device's server. It rebinds only devices whose returned server is non-null
     * and differs from the current one.
     */
    public void updateBinding() throws NameServiceException
    {
        synchronized (this)
        {
            Collection<DeviceHandle> devicesHandlers = getDevicesForUpdate();
            List<String> devicesNames = new LinkedList<String>();
            List<String> oldServersNames = new LinkedList<String>();
            for (DeviceHandle device : devicesHandlers)
            {
                devicesNames.add(device.getName());
                // Index i in oldServersNames belongs to index i in devicesNames, and the loop
                // below walks both lists in step.
                oldServersNames.add(device.getConnection().getName());
            }
            Map<String, String> newServersNames = nameService.getServersNames(devicesNames);
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Update device binding: \n\tDeviceNames[" + devicesNames.size() + "]:\n" + Arrays.toString(devicesNames.toArray())
                        + "\n\tOldServerNames[" + oldServersNames.size() + "]:\n" + Arrays.toString(oldServersNames.toArray()) + "\n\tNewServerNames["
                        + newServersNames.size() + "]:\n" + Arrays.toString(newServersNames.values().toArray()));
            }
            // A result of a different size from the device list aborts the whole pass with
            // NameServiceException, which run logs, and nothing is rebound.
            if (newServersNames.size() != oldServersNames.size())
            {
                LOGGER.error("Update device binding: NewServerNames size[" + newServersNames.size() + "] != OldServerNames size["
                        + oldServersNames.size() + "]");
                throw new NameServiceException("Update device binding: NewServerNames size[" + newServersNames.size() + "] != OldServerNames size["
                        + oldServersNames.size() + "]");
            }
            if (newServersNames.size() == devicesNames.size())
            {
                ListIterator<String> oldNameIt = oldServersNames.listIterator();
                ListIterator<String> devNameIt = devicesNames.listIterator();
                while (oldNameIt.hasNext() && devNameIt.hasNext())
                {
                    String devName = devNameIt.next();
                    // The lookup is by device name, so the order of the map does not matter.
                    String newName = newServersNames.get(devName);
                    String oldName = oldNameIt.next();
                    if (newName != null && !newName.equals(oldName))
                    {
                        if (LOGGER.isWarnEnabled())
                        {
                            LOGGER.warn("Update device binding: device '" + devName + "' changes servers binding from '" + oldName + "' to '" + newName + "'");
                        }

                        // This returns the handle already cached in deviceCache, so no
                        // name-service call happens. The cast requires the factory to produce
                        // DeviceHandleImpl.
                        DeviceHandleImpl device = (DeviceHandleImpl) getOrCreateDevice(devName);

                        // TODO: remove dependency to counter manager from ClientServiceImpl!!!
                        String oldCounterPath = device.getConnection().getName() + counterManager.getDelimiter() + device.getName();

                        // The old counter path is taken before changeConnection, because
                        // afterwards device.getConnection returns the new server. With the
                        // builder's '#' delimiter, device devA moving from srv1 to srv2 moves its
                        // counters from srv1#devA to srv2#devA. A connection to the new server is
                        // created and cached if none exists yet.
                        ClientConnection connection = getOrCreateConnection(newName);
                        device.changeConnection(connection);

                        String newCounterPath = connection.getName() + counterManager.getDelimiter() + device.getName();

                        counterManager.moveCounter(oldCounterPath, newCounterPath);
                    }
                }
            }
        }
    }

    private AccessPoint getOrCreateAccessPoint(final String name) throws NameServiceException
    {
        // On a miss, the device part of the name is resolved, which may query the name service. A
        // NameServiceException leaves every cache unchanged, because nothing is inserted before
        // the lookup.
        AccessPoint ap = apCache.get(name);
        if (null == ap)
        {
            final String deviceName = AccessPointUtils.getDeviceName(name);
            final DeviceHandle device = getOrCreateDevice(deviceName);
            ap = factory.createAccessPoint(name, device);
            apCache.put(name, ap);
        }

        return ap;
    }

    private AccessPoint getOrCreateAccessPointForServer(final String name, final DeviceHandle device)
    {
        // The caller's device is used only on a miss. On a hit, the cached access point keeps the
        // device it was created with.
        AccessPoint ap = apCacheServer.get(name);
        if (null == ap)
        {
            ap = factory.createAccessPoint(name, device);
            apCacheServer.put(name, ap);
        }

        return ap;
    }

    private AccessPoint getOrCreateAdminAccessPoint(final String serverName, final String propertyName)
    {
        final String deviceName = AccessPointUtils.getAdminDeviceName();
        final String name = AccessPointUtils.getAccessPointName(deviceName, propertyName, serverName);
        AccessPoint ap = apCacheAdmin.get(name);
        if (null == ap)
        {
            final DeviceHandle device = getOrCreateDeviceForServer(deviceName, serverName);
            ap = factory.createAccessPoint(name, device);
            apCacheAdmin.put(name, ap);
        }
        return ap;
    }

    private DeviceHandle getOrCreateDevice(final String deviceName) throws NameServiceException
    {
        DeviceHandle device = deviceCache.get(deviceName);
        if (null == device)
        {
            // The server is fixed at first use. Later moves are picked up only by updateBinding.
            final String server = nameService.getServerName(deviceName);
            final ClientConnection con = getOrCreateConnection(server);

            device = factory.createDevice(deviceName, con);
            deviceCache.put(deviceName, device);
        }

        return device;
    }

    private DeviceHandle getOrCreateDeviceForServer(final String deviceName, final String serverName)
    {
        // The key combines device and server through AccessPointUtils, so the same device on two
        // servers gets two handles. The factory still receives the plain device name.
        DeviceHandle device = deviceCacheServer.get(AccessPointUtils.getServerDeviceName(deviceName, serverName));
        if (device != null)
        {
            return device;
        }

        final ClientConnection con = getOrCreateConnection(serverName);

        device = factory.createDevice(deviceName, con);
        deviceCacheServer.put(AccessPointUtils.getServerDeviceName(deviceName, serverName), device);

        return device;
    }

    private ClientConnection getOrCreateConnection(final String serverName)
    {
        // The cache is keyed by server name only, so devices from both caches that name the same
        // server share one connection.
        ClientConnection con = conCache.get(serverName);
        if (null == con)
        {
            con = factory.createConnection(serverName);
            conCache.put(serverName, con);
        }

        return con;
    }
}
