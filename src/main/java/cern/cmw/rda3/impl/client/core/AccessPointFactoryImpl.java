/*
 * Builds the client object tree from the top down. Connections come from the connection factory; a
 * device is created on a connection and registered with it, and an access point is created on a
 * device and registered with that device. Devices get a counter set keyed by connection and device
 * name. Every access point shares the session controller and counter manager given to this
 * factory. Closing is delegated to the connection factory.
 */
package cern.cmw.rda3.impl.client.core;

import cern.cmw.rda3.client.core.AccessPoint;
import cern.cmw.rda3.client.core.AccessPointFactory;
import cern.cmw.rda3.client.core.ClientConnection;
import cern.cmw.rda3.client.core.DeviceHandle;
import cern.cmw.rda3.impl.client.core.connection.ClientConnectionFactory;
import cern.cmw.rda3.impl.client.core.connection.ClientConnectionImpl;
import cern.cmw.rda3.impl.client.service.SessionController;
import cern.cmw.util.counter.CounterManager;
import cern.cmw.util.counter.CounterSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lombok.val;

/**
 * Creates connections, devices and access points
 */
public class AccessPointFactoryImpl implements AccessPointFactory {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(AccessPointFactoryImpl.class);
	
	private final ClientConnectionFactory conFactory;
	private final SessionController sessionCtrl;
    private final CounterManager counterManager;
	
	public AccessPointFactoryImpl(ClientConnectionFactory conFactory,
	                              SessionController sessionCtrl,
                                  CounterManager counterManager) {
		this.conFactory = conFactory;
		this.sessionCtrl = sessionCtrl;
        this.counterManager = counterManager;
	}
	
	@Override
    public ClientConnection createConnection(String serverName) {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("Creating new connection: " + serverName);
        }
        return conFactory.createConnection(serverName);
    }

    @Override
    public DeviceHandle createDevice(String deviceName,
                                     ClientConnection connection) {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("Creating new device: " + deviceName + " that belongs to connection: " 
                           + connection.getName());
        }
		// Only connections of type ClientConnectionImpl are accepted; any other implementation
		// fails here with a ClassCastException.
		val con = (ClientConnectionImpl) connection;

        // The counter key joins the connection and device names with the manager's delimiter.
        // Example: with delimiter '/', connection srv1 and device dev1 give srv1/dev1; access
        // points extend this key with their own name.
        val counterPath = connection.getName() +
                          counterManager.getDelimiter() +
                          deviceName;
        val counter = counterManager.createOrGetCounter(counterPath);

		DeviceHandle device = new DeviceHandleImpl(deviceName, con, counter);
		// Each call builds a new handle and adds it to the connection before returning it.
		con.addDevice(device);
		return device;
	}

    @Override
    public AccessPoint createAccessPoint(String name,
                                         DeviceHandle device) {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("Creating new AP: " + name + " that belongs to device: " + device.getName());
        }
        // The device must be a DeviceHandleImpl, because the access point reads its connection and
        // the new access point is added to it.
        val dev = (DeviceHandleImpl) device;	    
		AccessPoint ap = new AccessPointImpl(name, 
		                                     (DeviceHandleImpl)device,
		                                     sessionCtrl,
		                                     counterManager);
		dev.addAccessPoint(ap);
		return ap;
	}

	@Override
	public void close() {
		// Only the connection factory is closed here; this class closes no devices or access
		// points of its own.
		conFactory.close();
	}
}
