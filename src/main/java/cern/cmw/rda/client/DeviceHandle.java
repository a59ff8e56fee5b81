/*
 * Routes each get, set and monitor call for one device to one of three ServerConnections, which
 * may be the same object. The shorter overloads pass null for the cycle selector and context and
 * funnel into the full variant. Each full variant checks its arguments, then calls
 * throwExceptionIfDown on the chosen connection, and only then delegates. The class name is
 * fetched lazily from the get server and cached under the handle's lock.
 */
package cern.cmw.rda.client;

import cern.cmw.BadParameter;
import cern.cmw.BadToken;
import cern.cmw.Data;
import cern.cmw.IOError;
import cern.cmw.InternalException;
import cern.cmw.NoConnection;
import cern.cmw.NoPermission;
import cern.cmw.TimeOut;

/**
 * A device handle that is connected to a device in an RDAService.
 */
public class DeviceHandle implements IDeviceHandle {

    private final String deviceName;
    /**
     * May be null at construction; it is then filled in by the first getClassName call.
     */
    private String className;

    /**
     * Get requests and getClassName both use this connection.
     */
    private final ServerConnection getServer;
    private final ServerConnection setServer;
    /**
     * monitorOn and monitorOff both use this connection.
     */
    private final ServerConnection monServer;

    /**
     * The accessors and operations dereference the three connections without null checks, so
     * callers must pass non-null connections.
     */
    DeviceHandle(String deviceName, String className, ServerConnection getServer, ServerConnection setServer, ServerConnection monServer) {
        this.deviceName = deviceName;
        this.className = className;

        this.getServer = getServer;
        this.setServer = setServer;
        this.monServer = monServer;
    }

    /**
     * Maps a list operation type to the connection that serves it.
     */
    ServerConnection getServerConnection(RDAService.ListOperationType operation) {
        switch(operation) {
            case ListMonitorOperation: {
                return monServer;
            }
            case ListGetOperation: {
                return getServer;
            }
            case ListSetOperation: {
                return setServer;
            }
            default: {
                // Reached for any operation type not listed above, so callers receive null rather
                // than an exception.
                return null;
            }
        }
    }

    public String getGetServerName() {
        return getServer.getName();
    }

    public String getSetServerName() {
        return setServer.getName();
    }

    public String getMonServerName() {
        return monServer.getName();
    }

    /*
     * Implementation of the IDeviceHandle interface
     */
    @Override
    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public synchronized String getClassName() throws TimeOut, NoConnection, InternalException {
        // Because the method is synchronized, concurrent callers cause at most one fetch at a
        // time; if the server returns null, the next call fetches again.
        if(className == null) {
            className = getServer.getClassName(deviceName);
        }
        return className;
    }

    @Override
    public Data get(final String propName) throws BadParameter, TimeOut, NoConnection, InternalException, IOError, NoPermission {
        // Blocking get with no cycle selector and no context.
        return get(propName, (String) null, (Data) null);
    }

    @Override
    public Data get(final String propName, final String cycleSelector) throws BadParameter, TimeOut, NoConnection, InternalException, IOError, NoPermission {
        return get(propName, cycleSelector, (Data) null);
    }

    @Override
    public Data get(final String propName, final String cycleSelector, Data context) throws BadParameter, TimeOut, NoConnection, IOError, InternalException, NoPermission {
        // Argument checks come before the server-down check, so a null propName reports
        // BadParameter even when the server is down.
        if(propName == null) {
            throw new BadParameter("Bad propName (null)");
        }

        // Fails fast if the get server is known to be down, before any request is built.
        getServer.throwExceptionIfDown();
        return getServer.get(this, propName, cycleSelector, context);
    }

    @Override
    public void set(String propName, final Data value) throws BadParameter, TimeOut, NoConnection, IOError, InternalException, NoPermission {
        set(propName, (String) null, value, (Data) null);
    }

    @Override
    public void set(String propName, final String cycleSelector, final Data value) throws BadParameter, TimeOut, NoConnection, IOError, InternalException, NoPermission {
        set(propName, cycleSelector, value, (Data) null);
    }

    @Override
    public void set(String propName, final String cycleSelector, final Data value, final Data context) throws BadParameter, TimeOut, NoConnection, IOError, InternalException,
            NoPermission {
        if(propName == null) {
            throw new BadParameter("Bad propName (null)");
        }
        // Only the blocking set checks value; the asynchronous set variant passes value on as
        // given.
        if(value == null) {
            throw new BadParameter("Bad value (null)");
        }

        setServer.throwExceptionIfDown();
        // Blocking call; it returns once the server connection's set returns or throws.
        setServer.set(this, propName, cycleSelector, value, context);
    }

    @Override
    public GetRequest get(String propName, ReplyHandler replyHandler) throws BadParameter, BadToken, NoConnection, InternalException {
        return get(propName, (String) null, (Data) null, replyHandler);
    }

    @Override
    public GetRequest get(String propName, String cycleSelector, ReplyHandler replyHandler) throws BadParameter, BadToken, NoConnection, InternalException {
        return get(propName, cycleSelector, (Data) null, replyHandler);
    }

    @Override
    public GetRequest get(String propName, final String cycleSelector, final Data context, final ReplyHandler replyHandler) throws BadParameter, BadToken, NoConnection, InternalException {
        if(propName == null) {
            throw new BadParameter("Bad propName (null)");
        }

        if(replyHandler == null) {
            throw new BadParameter("Bad replyHandler (null)");
        }

        getServer.throwExceptionIfDown();
        return getServer.get(this, propName, cycleSelector, context, replyHandler);
    }

    @Override
    public SetRequest set(String propName, final Data value, ReplyHandler replyHandler) throws BadParameter, NoConnection, InternalException, NoPermission {
        // Both the cycle selector and the context are passed as null.
        return set(propName, null, value, null, replyHandler);
    }

    @Override
    public SetRequest set(final String propName, final String cycleSelector, final Data value, final ReplyHandler replyHandler) throws BadParameter, BadToken, NoConnection,
            InternalException {
        return set(propName, cycleSelector, value, null, replyHandler);
    }

    @Override
    public SetRequest set(final String propName, final String cycleSelector, final Data value, final Data context, final ReplyHandler replyHandler) throws BadParameter, BadToken,
            NoConnection, InternalException {
        if(propName == null) {
            throw new BadParameter("Bad propName (null)");
        }

        if(replyHandler == null) {
            throw new BadParameter("Bad replyHandler (null)");
        }

        setServer.throwExceptionIfDown();
        // The connection's argument order differs from this method's: context, then replyHandler,
        // then value.
        return setServer.set(this, propName, cycleSelector, context, replyHandler, value);
    }

    @Override
    public SubscriptionRequest monitorOn(String propName, boolean onChange, final ReplyHandler replyHandler) throws BadParameter, NoConnection, TimeOut, IOError,
            InternalException, NoPermission {
        // Subscribes with no cycle selector and no context; onChange is passed through unchanged.
        return monitorOn(propName, null, onChange, replyHandler, null);
    }

    @Override
    public SubscriptionRequest monitorOn(String propName, final String cycleSelector, boolean onChange, final ReplyHandler replyHandler) throws BadParameter, NoConnection, TimeOut,
            IOError, InternalException, NoPermission {
        return monitorOn(propName, cycleSelector, onChange, replyHandler, null);
    }

    @Override
    public SubscriptionRequest monitorOn(String propName, final String cycleSelector, boolean onChange, final ReplyHandler replyHandler, Data context) throws BadParameter, NoConnection,
            TimeOut, IOError, InternalException, NoPermission {
        if(propName == null) {
            throw new BadParameter("Bad propName (null)");
        }

        if(replyHandler == null) {
            throw new BadParameter("Bad replyHandler (null)");
        }

        monServer.throwExceptionIfDown();
        // Note that the context is the last argument here but comes after replyHandler in the
        // connection call.
        return monServer.monitorOn(this, propName, cycleSelector, onChange, replyHandler, context);
    }

    @Override
    public void monitorOff(SubscriptionRequest subscription) throws BadParameter, TimeOut {
        if(subscription == null) {
            throw new BadParameter("Bad subscription (null)");
        }

        // Unlike the other operations, this does not call throwExceptionIfDown, so cancelling a
        // subscription is attempted even when the monitor server is down.
        monServer.monitorOff(subscription);
    }
}
