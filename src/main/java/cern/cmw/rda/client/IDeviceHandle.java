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
 * Handle to a CMW device. A DeviceHandle cannot be created directly, but
 * instead the service has to be accessed using the {@link RDAService}.
 */

public interface IDeviceHandle {

	/**
	 * Returns the device name
	 */
	public String getDeviceName();

	/**
	 * Retrieves the class name of the device
	 */
	public String getClassName() throws TimeOut, NoConnection, InternalException;

	/**
	 * Retrieves the value of a device property, using default cycle selector
	 */
	public Data get(String property) throws BadParameter, TimeOut, NoConnection, InternalException, IOError, NoPermission;

	/**
	 * Retrieves the value of a device property
	 */
	public Data get(String property, String cycle) throws BadParameter, TimeOut, NoConnection, InternalException, IOError, NoPermission;

	/**
	 * Retrieves the value of a device property, using a context
	 */
	public Data get(String property, String cycle, Data ctx) throws BadParameter, TimeOut, NoConnection, InternalException, IOError, NoPermission;

	/**
	 * Sets the value of a device property, using default cycle selector
	 */
	public void set(String property, Data value) throws BadParameter, TimeOut, NoConnection, InternalException, IOError, NoPermission;

	/**
	 * Sets the value of a device property
	 */
	public void set(String property, String cycle, Data value) throws BadParameter, TimeOut, NoConnection, InternalException, IOError, NoPermission;

	/**
	 * Sets the value of a device property, using a context
	 */
	public void set(String property, String cycle, Data value, Data ctx) throws BadParameter, TimeOut, NoConnection, InternalException, IOError, NoPermission;

	/**
	 * Asynchronous, non-blocking GET request. Error callbacks are performed by
	 * invoking the reply handler with an exception as cause.
	 */
	public GetRequest get(String property, ReplyHandler callback) throws BadParameter, BadToken, NoConnection, InternalException;

	/**
	 * Asynchronous, non-blocking GET request. Error callbacks are performed by
	 * invoking the reply handler with an exception as cause.
	 */
	public GetRequest get(String property, String cycle, ReplyHandler callback) throws BadParameter, BadToken, NoConnection, InternalException;

	/**
	 * Asynchronous, non-blocking GET request. Error callbacks are performed by
	 * invoking the reply handler with an exception as cause.
	 */
	public GetRequest get(String property, String cycle, Data ctx, ReplyHandler callback) throws BadParameter, BadToken, NoConnection, InternalException;

	/**
	 * Asynchronous, non-blocking SET request. Error callbacks are performed by
	 * invoking the reply handler with an exception as cause.
	 */
	public SetRequest set(String property, Data value, ReplyHandler handler) throws BadParameter, NoConnection, InternalException,
			NoPermission;

	/**
	 * Asynchronous, non-blocking SET request. Error callbacks are performed by
	 * invoking the reply handler with an exception as cause.
	 */
	public SetRequest set(String property, String cycle, Data value, ReplyHandler handler) throws BadParameter, BadToken, NoConnection,
			InternalException;

	/**
	 * Asynchronous, non-blocking SET request. Error callbacks are performed by
	 * invoking the reply handler with an exception as cause.
	 */
	public SetRequest set(String property, String cycle, Data value, Data ctx, ReplyHandler handler) throws BadParameter, BadToken, NoConnection,
			InternalException;

	/**
	 * Using this call, the client registers for monitoring on the particular
	 * property. Registration is asynchronous.
	 * 
	 * @param property
	 *            Name of the property
	 * @param onChange
	 *            When true, the server sends updates only if the data has
	 *            changed
	 * @param handler
	 *            Reply handler
	 * @return Monitoring identifier
	 */
	public SubscriptionRequest monitorOn(String property, boolean onChange, ReplyHandler handler) throws BadParameter, NoConnection, TimeOut,
			IOError, InternalException, NoPermission;

	/**
	 * Using this call, the client registers for monitoring on the particular
	 * property. Registration is asynchronous.
	 * 
	 * @param property
	 *            Name of the property
	 * @param cycle
	 *            Cycle selector
	 * @param onChange
	 *            When true, the server sends updates only if the data has
	 *            changed
	 * @param handler
	 *            Reply handler
	 * @return Monitoring identifier
	 */
	public SubscriptionRequest monitorOn(String property, String cycle, boolean onChange, ReplyHandler handler) throws BadParameter, NoConnection,
			TimeOut, IOError, InternalException, NoPermission;

	/**
	 * Using this call, the client registers for monitoring on the particular
	 * property. Registration is asynchronous.
	 * 
	 * @param property
	 *            Name of the property
	 * @param cycle
	 *            Cycle selector
	 * @param onChange
	 *            When true, the server sends updates only if the data has
	 *            changed
	 * @param handler
	 *            Reply handler
	 * @param filterContext
	 *            Filter data
	 * @return Monitoring identifier
	 */
	public SubscriptionRequest monitorOn(String property, String cycle, boolean onChange, ReplyHandler handler, Data filterContext)
			throws BadParameter, NoConnection, TimeOut, IOError, InternalException, NoPermission;

	/**
	 * Unregister current subscription.
	 */
	public void monitorOff(SubscriptionRequest subscrHndl) throws BadParameter, TimeOut;

}
