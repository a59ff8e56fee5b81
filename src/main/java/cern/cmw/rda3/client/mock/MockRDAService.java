package cern.cmw.rda3.client.mock;

import cern.cmw.data.Data;
import cern.cmw.rda3.client.core.AccessPoint;
import cern.cmw.rda3.client.core.ClientConnection;
import cern.cmw.rda3.client.core.DeviceHandle;
import cern.cmw.rda3.client.service.ClientService;
import cern.cmw.rda3.client.service.SessionContextFactory;
import cern.cmw.rda3.common.data.SessionContext;
import cern.cmw.rda3.common.info.RemoteHostInfo;
import cern.cmw.rda3.impl.client.service.SessionContextFactoryImpl;
import cern.cmw.util.counter.ImmutableCounterSet;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mock implementation of the RDA3 client service. Individual test cases can control responses on the mock using
 * set... method calls.
 *
 */
public class MockRDAService implements ClientService {
    /**
     * One shared instance for the whole JVM. Access points and counters carry over between tests
     * unless cleared.
     */
    private static MockRDAService singleton = null;
    private int numberOfListGetRequests;
    private int numberOfListSetRequests;
    private int numberOfListMonitorOnPeriodicRequests;
    private int numberOfListMonitorOnOnChangeRequests;
    private int numberOfListMonitorOffRequests;
    private List<String> lastArrayOperationParamNames;
    private List<String> requestedArraySetResult;

    /**
     * Access points keyed by "device/property", created when first asked for and then reused, so
     * whatever a test primed on one stays visible.
     */
    private Map<String,AccessPoint> accessPoints = new HashMap<String,AccessPoint>();

	private SessionContextFactory sessionContextFactory = new SessionContextFactoryImpl("client");

    /**
     * @return the singleton instance of the MockRDAService object
     */
    public static MockRDAService init() {
	if (singleton == null) {
	    singleton = new MockRDAService();
	}
	return singleton;
    }

    /**
     * Clears the request counters and the last array operation parameter names.
     */
    public void reset() {
	numberOfListGetRequests = 0;
	numberOfListSetRequests = 0;
	numberOfListMonitorOnPeriodicRequests = 0;
	numberOfListMonitorOnOnChangeRequests = 0;
	numberOfListMonitorOffRequests = 0;
	lastArrayOperationParamNames = null;
    }

    /**
     * @return the number of times a array get request has been invoked
     */
    public int getNumberOfListGetRequests() {
	return numberOfListGetRequests;
    }

    /**
     * @return the number of times a array set request has been invoked
     */
    public int getNumberOfListSetRequests() {
	return numberOfListSetRequests;
    }

    /**
     * @return the number of times a array monitor reschedule rate request has been invoked
     */
    public int getNumberOfListMonitorOnPeriodicRequests() {
	return numberOfListMonitorOnPeriodicRequests;
    }

    /**
     * @return the number of times a array monitor on OnChange has been invoked
     */
    public int getNumberOfListMonitorOnOnChangeRequests() {
	return numberOfListMonitorOnOnChangeRequests;
    }

    /**
     * @return the number of times a array monitor off request has been invoked
     */
    public int getNumberOfListMonitorOffRequests() {
	return numberOfListMonitorOffRequests;
    }

    /**
     * @return the device/properties of the last array operation invoked on the mock
     */
    public List<String> getLastArrayOperationParamNames() {
	return lastArrayOperationParamNames;
    }

    /**
     * Sets the requested array set result.
     */
    public void setRequestedArraySetResult(List<String> requestedArraySetResult) {
	this.requestedArraySetResult = requestedArraySetResult;
    }

    public RemoteHostInfo getClientInfo() {
	return null;
    }

    /**
     * Expects "device/property". A name with no slash throws ArrayIndexOutOfBoundsException, and
     * any text after a second slash is dropped.
     */
    @Override
    public AccessPoint getAccessPoint(final String name) {
	final String[] devprop = name.split("/");
	return getAccessPoint(devprop[0], devprop[1]);
    }

    @Override
    public AccessPoint getAccessPoint(final String deviceName, final String propertyName) {

	
	return mockAccessPoint(deviceName, propertyName);
    }

    private AccessPoint mockAccessPoint(final String deviceName, final String propertyName) {

	// For example, device "D" and property "P" give the key "D/P", the same key
	// getAccessPoint("D/P") ends up using.
	final String key = deviceName + "/" + propertyName;

	if (!accessPoints.containsKey(key)) {
	    final AccessPoint apoint = new MockAccessPoint(deviceName, propertyName);
	    accessPoints.put(key, apoint);
	}

	return accessPoints.get(key);

    }
    public ClientConnection getConnection(String serverName) {
	return null;
    }

    /**
     * A live view backed by the map, so access points created later show up in it.
     */
    public Collection<AccessPoint> getAccessPoints() {
	return accessPoints.values();
    }

    public Collection<DeviceHandle> getDevices() {
	return null;
    }

    public Collection<ClientConnection> getConnections() {
	return null;
    }

    public ImmutableCounterSet getCounterSet() {
	return null;
    }

    public void close() {

    }

    public AccessPoint getAdminAccessPoint(String serverName, String propertyName) {
	return null;
    }

	/**
	 * The serverName overload does not use the cache and always returns null.
	 */
	@Override
	public AccessPoint getAccessPoint(String deviceName,
			String propertyName, String serverName) {
		return null;
	}

	@Override
	public void setDefaultSessionContext(SessionContext context) {

	}

	@Override
	public SessionContextFactory getSessionFactory() {
    return this.sessionContextFactory;
	}

	public SessionContext createSessionContext(Data data) {
		return null;
	}

	@Override
	public void replaceSessionContext(SessionContext oldContext,
			SessionContext newContext) {

	}

}
