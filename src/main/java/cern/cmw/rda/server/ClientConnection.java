/*
 * Implements the server side of one client's CORBA connection. Each incoming get, set or
 * subscription call is counted, stamped into lastActiveTime, logged, converted from CORBA entries
 * to Data and forwarded to the server's device server. Synchronous calls turn device exceptions
 * back into CORBA exceptions through raise. Asynchronous calls turn them into Reply objects
 * through toReply and send them through the client's reply handler. Subscriptions live in the
 * listeners map keyed by the client's request id, and notify, the subscription callback, sends
 * updates through the same sendReply path. Once close or a failed send lowers lastActiveTime, the
 * server is woken through gcInterrupt; cleanUp, when called, drops every subscription and
 * deactivates this servant.
 */
package cern.cmw.rda.server;

import cern.cmw.BadParameter;
import cern.cmw.Data;
import cern.cmw.TypeMismatch;
import cern.cmw.corba.admin.ConnectionAdminPackage.ClientInformation;
import cern.cmw.corba.cmw.DataEntry;
import cern.cmw.corba.cmw.InternalException;
import cern.cmw.corba.cmw.RBACNoPermission;
import cern.cmw.corba.rda.GetRequest;
import cern.cmw.corba.rda.GetResult;
import cern.cmw.corba.rda.ListMonRequest;
import cern.cmw.corba.rda.MonCompleteRequest;
import cern.cmw.corba.rda.MonRequest;
import cern.cmw.corba.rda.MonResult;
import cern.cmw.corba.rda.Reply;
import cern.cmw.corba.rda.ReplyType;
import cern.cmw.corba.rda.SetRequest;
import cern.cmw.corba.rda.SetResult;
import cern.cmw.rda.corba.Converter;
import cern.cmw.util.version.Version;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.TRANSIENT;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ClientConnection extends cern.cmw.corba.rda.ConnectionPOA {
	
	/**
	 * Diagnostic log for get, set and subscribe requests at INFO and for unsubscribes at DEBUG;
	 * the trace methods use DeviceServerBase's call and subscription loggers instead.
	 */
	private static final Logger DIAG_LOGGER = LoggerFactory.getLogger("cmw.diag");
	
	/**
	 * Returned by getVersion for the component "rda"; computed once from the Version of this
	 * class.
	 */
	private static final int VERSION = cern.cmw.util.VersionUtils.toInt(new Version(ClientConnection.class));

	/**
	 * Shared zero-length body for failed GetResult entries in listGetComplete.
	 */
	private static final DataEntry[] EMPTY_DATA = new DataEntry[0];

	private final ClientInformation clientInfo;
	private final String applicationId;
	private final RDAServerImpl server; 
	/**
	 * Set to the creation timestamp and never changed afterwards, so pingId returns the same value
	 * for the whole life of this connection.
	 */
	private long serverID;
    /**
     * Active subscriptions keyed by the client's request id; monitorOn does not subscribe a
     * repeated id again. Insertions and removals lock the map itself.
     */
    private final Map<Integer, ValueChangeListener> listeners;
    private final String clientId;
	/**
	 * Client-side callback used for every asynchronous reply, subscription update and shutdown
	 * notice.
	 */
	private final cern.cmw.corba.rda.ReplyHandler replyHandler;
	
	// client activity statistics, collected at the client connection level
	private int numSubscriptions = 0;
	/**
	 * Per-connection counters reported by getState and setConnectionState; the server-wide counts
	 * are kept separately in the server state.
	 */
	private long numGetCalls = 0;
	private long numSetCalls = 0;
	private long numMonCalls = 0;
	private long numMofCalls = 0;
	private long numReports = 0;
	
	/**
	 * The time of the last activity i.e. creation of the client connection, a ping, get or set call, etc. 
	 */
	private long lastActiveTime;
	
	/**
	 * Called by the RDAServerImpl (server side) when a new connection is established.
	 * @param serverImpl
	 * @param client
	 * @param replyHandler
	 */
	ClientConnection(RDAServerImpl serverImpl, cern.cmw.corba.rda.ClientID client, cern.cmw.corba.rda.ReplyHandler replyHandler) {
		// The initial capacity of 1000 only presizes the table; nothing limits the number of
		// subscriptions.
		listeners = new HashMap<Integer, ValueChangeListener>(1000);
		this.server = serverImpl;
		// This one timestamp is reused as serverID and as the connection time, so all three start
		// equal.
		lastActiveTime = System.currentTimeMillis();
		this.serverID = lastActiveTime;
		clientInfo = new ClientInformation();
		clientInfo.host = client.hostName;
		clientInfo.user = client.userName;
		clientInfo.os = client.osName;
		clientInfo.pid = client.pid;
		clientInfo.ctx = client.ctx;
		clientInfo.connTime = lastActiveTime;
		// Identity used in traces and log entries, in the form user@host/pid, e.g. "u@h/42" for
		// user u on host h with pid 42.
		clientId = clientInfo.user + "@" + clientInfo.host + "/" + clientInfo.pid;
		applicationId = extractClientAppId(clientInfo);
		this.replyHandler = replyHandler;
	}
	
	/**
	 * Prefers the key "rda.accsoft.appId" over the older "cmw.rda.appId". If neither key is
	 * present, or extraction fails with BadParameter or TypeMismatch, the result is "UNKNOWN".
	 */
	private static String extractClientAppId(ClientInformation clientInfo) {
		Data clientCtx = Converter.fromCorba(clientInfo.ctx);
		String appID = "UNKNOWN";
		try {
			// try to retrieve nomenclature name
			if (clientCtx.contains("rda.accsoft.appId")) {
				appID = clientCtx.extractString("rda.accsoft.appId");
			} else if (clientCtx.contains("cmw.rda.appId")) {
				// use deprecated (old) appId for backward compatibility
				appID = clientCtx.extractString("cmw.rda.appId");
			}
		} catch (BadParameter e) {
			// ignore, appID is already set to "UNKNOWN"
		} catch (TypeMismatch e) {
			// ignore, appID is already set to "UNKNOWN"
		}
		return appID;
	}
	
	long getLastActiveTime() {
		return lastActiveTime;
	}

	String getId() {
		return clientId;
	}
	
	String getApplicationId() {
		return applicationId;
	}

	/**
	 * Tells the client the server is going away, passing the server's name; any failure is
	 * swallowed, so the caller never sees it.
	 */
	void serverTerminates() {
		try {
			replyHandler.handleServerShutdown(server.name());
		} catch (Exception ex) {
			// client might just be dead in the meantime. Ignore.
		}
	}
	
	/**
	 * Unsubscribes everything and detaches the servant from its POA. The listeners lock is held
	 * throughout, so no other locked map access can interleave.
	 */
	void cleanUp() {
		synchronized (listeners) {
			// Keys are copied first because removeMonitor removes entries from this same map, and
			// iterating the live key set while removing would throw
			// ConcurrentModificationException. The lock is reentrant, so the nested synchronized
			// block in removeMonitor does not block.
			Integer[] keys = listeners.keySet().toArray(new Integer[listeners.keySet().size()]);
			for (Integer key : keys) {
				removeMonitor(key);
			}
			listeners.clear();
		}
		try {
			// Any exception from looking up or deactivating the object id is ignored, so this step
			// does not throw.
			byte[] objectId = _default_POA().servant_to_id(this);
			_default_POA().deactivate_object(objectId);
		} catch (Exception ex) {
			// ignore ...
		}
	}
	
	/**
	 * Removing an unknown id does nothing. For a known id the device server is told to stop. Even
	 * if that call throws, the exception is only traced, the entry is still removed and both
	 * subscription counters are decremented, so the counts stay in step with the map.
	 */
	private void removeMonitor(int key) {
		synchronized (listeners) {
			ValueChangeListener l = listeners.get(key);
			if (l != null) {
				logMonitorOffCall(l.getIOPoint());
				try {
					server.getDeviceServer().monitorOff(l.getIOPoint(), l);
				} catch (Exception ex) {
					trace(ex);
				}
				listeners.remove(key);
				server.getServerState().decNumSubs();
				numSubscriptions--;
			}
		}
	}
	
	/** 
	 * Adds some client statistics collected at the client connection level to the given data
	 * @param state
	 */
	void setConnectionState(Data state) {
		// Same keys and values as getState, but written into a caller-supplied Data instead of a
		// CORBA array.
		state.insert("rda.numSubscriptions", numSubscriptions);
		state.insert("rda.numGetCalls", numGetCalls);
		state.insert("rda.numSetCalls", numSetCalls);
		state.insert("rda.numMonCalls", numMonCalls);
		state.insert("rda.numMofCalls", numMofCalls);
		state.insert("rda.numReports", numReports);
	}

	/**
	 * Traces incoming requests
	 * 
	 * @param iop
	 *            IO point (may be null)
	 * @param message
	 *            The message
	 */
	void trace(cern.cmw.corba.rda.IOPoint iop, String message) {
		// The message is built only when TRACE is enabled on the calls logger, so disabled tracing
		// costs just the level check. Without an IO point only the client id is appended;
		// otherwise device, property and cycle selector follow on separate lines.
		Logger log = DeviceServerBase.getCallsLogger();
		if (log.isTraceEnabled()) {
			String msg = message + "\n";
			if (iop == null) {
				msg += "    from: " + clientId;
			} else {
				msg += "    from    : " + clientId + "\n";
				msg += "    device  : " + iop.deviceName + "\n";
				msg += "    property: " + iop.propertyName + "\n";
				msg += "    cycle   : " + iop.cycleSelector;
			}
			log.trace(msg);
		}
	}
	
	/**
	 * This method traces the result at level TRACE in case the result is an exception
	 * (null means no exception, that is OK)
	 * @param ex The exception
	 */
	void trace(Exception ex) {
		// Also called with exceptions that are then rethrown or turned into replies, so tracing
		// never changes the outcome of a call.
		Logger log = DeviceServerBase.getCallsLogger();
		if (log.isTraceEnabled()) {
			log.trace("result: " + ex);
		}
	}
	
	/**
	 * This method traces the result at level TRACE in case of error
	 * 
	 * @param msg
	 *            OK or error message
	 */
	void trace(String msg) {
		Logger log = DeviceServerBase.getCallsLogger();
		if (log.isTraceEnabled()) {
			log.trace("result: " + msg);
		}
	}
	
	/**
	 * This method traces sending of a reply (by calling the reply handler's
	 * 'handleReply' method), on level TRACE
	 * 
	 * @param reply
	 */
	void trace(cern.cmw.corba.rda.Reply reply) {
		// Uses the subscriptions logger rather than the calls logger used by the other trace
		// methods.
		Logger log = DeviceServerBase.getSubscriptionsLogger();
		if (log.isTraceEnabled()) {
			String msg = "sending reply to " + clientId + "\n";
			msg += "    id  : " + reply.id + "\n";
			msg += "    type: ";
			// Maps the numeric reply type to a label; any value outside 0 to 4 is printed as
			// undefined.
			switch (reply.type.value()) {
			case 0:
				msg += "DONE";
				break;
			case 1:
				msg += "VALUE";
				break;
			case 2:
				msg += "BAD_PARAMETER";
				break;
			case 3:
				msg += "IO_ERROR";
				break;
			case 4:
				msg += "INTERNAL_EXCEPTION";
				break;
			default:
				msg += "undefined!\n";
				break;
			}
			log.trace(msg);
		}
	}

	/////////////////////////////////////////////////////////////////////
	// Handle Diagnostic Logging
	/////////////////////////////////////////////////////////////////////
	
	private void logGetCall(IOPoint iop, Data ctx) {
		if (DIAG_LOGGER.isInfoEnabled()) {
			DIAG_LOGGER.info("RDA-GET " + createRequestLog(iop, ctx));
		}
	}
	
	private void logSetCall(IOPoint iop, Data ctx) {
		if (DIAG_LOGGER.isInfoEnabled()) {
			DIAG_LOGGER.info("RDA-SET " + createRequestLog(iop, ctx));
		}
	}
	
	private void logMonitorOnCall(IOPoint iop, Data ctx) {
		if (DIAG_LOGGER.isInfoEnabled()) {
			DIAG_LOGGER.info("RDA-SUBSCRIBE " + createRequestLog(iop, ctx));
		}
	}
	
	/**
	 * Unsubscribes are logged at DEBUG rather than INFO and always without a context.
	 */
	private void logMonitorOffCall(IOPoint iop) {
		if (DIAG_LOGGER.isDebugEnabled()) {
			DIAG_LOGGER.debug("RDA-UNSUBSCRIBE " + createRequestLog(iop, null));
		}
	}

	// use plain format for key=value pairs
	private String createRequestLog(IOPoint iop, Data ctx) {
		// Cycle selector and context are joined into a single context value with an embedded
		// newline, e.g. cycle=X followed by context=[<null>] when no context was given. Double
		// quotes in either become single quotes through createTraceEntry.
		String ctxString = (ctx == null ? "<null>" : ctx.toString());
		ctxString =  "cycle=" + iop.getCycleSelector() + "\ncontext=[" + ctxString + "]";
		return createTraceEntry("device", iop.getDeviceName()) + " " + 
			   createTraceEntry("property", iop.getPropertyName()) + " " + 
			   createTraceEntry("client", clientId) + " " + 
			   createTraceEntry("applicationId", applicationId) + " " + 
			   createTraceEntry("framework", "RDA2") + " " +
			   createTraceEntry("context", ctxString);
	}

	/**
	 * Replaces every double quote in the value with a single quote before quoting it, so the
	 * quoting cannot be broken: key k with value a"b gives k="a'b". A null value is written as
	 * <null>.
	 */
	private static String createTraceEntry(String key, Object value) {
		String valueStr = value != null ? value.toString() : "<null>";
		return key + "=\"" + valueStr.replaceAll("\"", "'") + "\"";
	}

	// /////////////////////////////////////////////////////////////////
	// Internal helper methods
	// /////////////////////////////////////////////////////////////////

	static void raise(Exception ex) throws cern.cmw.corba.cmw.BadParameter, cern.cmw.corba.cmw.IOError, cern.cmw.corba.cmw.InternalException {
		// Always throws. BadParameter and IOError become their CORBA counterparts, keeping
		// message, category, code and details; every other exception becomes InternalException
		// carrying its toString. A null message becomes an empty string, a null category
		// "UNKNOWN", and null details an empty array.
		if (ex instanceof cern.cmw.BadParameter) {
			throw new cern.cmw.corba.cmw.BadParameter(ex.getMessage() != null ? ex.getMessage() : "");
		} else if (ex instanceof cern.cmw.IOError) {
			cern.cmw.IOError err = (cern.cmw.IOError)ex;
			DataEntry[] details;
			if (err.getDetails() == null) {
				details = new DataEntry[] {};
			} else {
				details = Converter.toCorba(err.getDetails());
			}
			throw new cern.cmw.corba.cmw.IOError(
					err.getCategory() != null ? err.getCategory() : "UNKNOWN",
					err.getMessage() != null ? err.getMessage() : "",
					err.getCode(),
					details);
		} else {
			String msg = "Method implementation raised unchecked exception:\n" + ex.toString();
			throw new cern.cmw.corba.cmw.InternalException(msg);
		}
	}
	
	/**
	 * Reply counterpart of raise for asynchronous calls. The reply type follows the exception
	 * kind, and the body carries rda.emsg, plus rda.ecat and rda.enum for an IOError. The id is
	 * left unset for the caller to fill in.
	 */
	static cern.cmw.corba.rda.Reply toReply(Exception ex) {
		Reply reply = new Reply();
		Data data = null;
		if (ex instanceof cern.cmw.BadParameter) {
			reply.type = ReplyType.BAD_PARAMETER;
			data = new Data();
			cern.cmw.DataEntry de = new cern.cmw.DataEntry();
			de.insert(ex.getMessage() != null ? ex.getMessage() : "");
			data.add("rda.emsg", de);
		} else if (ex instanceof cern.cmw.IOError) {
			reply.type = ReplyType.IO_ERROR;
			cern.cmw.IOError err = (cern.cmw.IOError)ex;
			// When the IOError has details, the error entries are added to that details Data, so
			// the client receives the details and the error fields in one body.
			data = err.getDetails() == null ? new Data() : err.getDetails();
			cern.cmw.DataEntry de = new cern.cmw.DataEntry();
			de.insert(ex.getMessage() != null ? ex.getMessage() : "");
			data.add("rda.emsg", de);
			de = new cern.cmw.DataEntry();
			de.insert(err.getCategory() != null ? err.getCategory() : "UNKNOWN");
			data.add("rda.ecat", de);
			de = new cern.cmw.DataEntry();
			de.insert(err.getCode());
			data.add("rda.enum", de);
		} else {
			reply.type = ReplyType.INTERNAL_EXCEPTION;
			data = new Data();
			cern.cmw.DataEntry de = new cern.cmw.DataEntry();
			de.insert("Method implementation raised unexpected exception" + ex.toString());
			data.add("rda.emsg", de);
		}
		reply.body = Converter.toCorba(data);
		return reply;
	}
	
	/**
	 * Send a reply to this client. This is a convenience method that hides the multithreaded nature
	 * of this client connection from internal implementation objects. The parameter is a fully prepared
	 * reply that is directly sent to the client's callback.
	 * NOTE 1: This method is synchronized to avoid that it is called in parallel by different threads 
	 * NOTE 2: This method must be fault tolerant, i.e. it must never forward any exceptions to its calling context
	 * @param reply The prepared reply
	 */
	private synchronized void sendReply(Reply reply) {
		// Exceptions from the callback never propagate. Communication failures mark this
		// connection as long idle and wake the server; any other failure is reported through
		// server.error.
		try {
			replyHandler.handleReply(reply);
		} catch (Exception ex) {
			if (ex instanceof COMM_FAILURE || ex instanceof TRANSIENT) {
				// set last active time to a minimal value to make sure the garbage collection is going to remove 
				// this client connection as soon as possible
				lastActiveTime = 1L;
				server.gcInterrupt();
			} else {
				server.error(ex, "could not send reply to " + clientId);
			}
		}
	}
	
	// this is a synchronized callback method for the internal subscription 'value-changed listener' 
	// framework
	synchronized void notify(Reply reply) {
		// Runs under the connection monitor and calls sendReply, which takes the same reentrant
		// monitor. The report counters grow even when sending failed, because sendReply swallows
		// errors.
		trace(reply);
		sendReply(reply);
		server.getServerState().incNumReports();
		numReports++;
	}

	// /////////////////////////////////////////////////////////////////
	// OMG IDL interface implementation (software bus interface)
	// /////////////////////////////////////////////////////////////////

	@Override
	public String getClassName(String deviceName) throws cern.cmw.corba.cmw.BadParameter { 
		// A BadParameter from the device server is rethrown as the CORBA type, with an empty
		// message if it had none.
		try {
			return server.getDeviceServer().getClassName(deviceName);
		} catch (BadParameter ex) {
			throw new cern.cmw.corba.cmw.BadParameter(ex.getMessage() != null ? ex.getMessage() : "");
		}
	}
	
	@Override
	public int getVersion(String component) throws cern.cmw.corba.cmw.BadParameter {
		// Null is rejected explicitly, before equals would throw NullPointerException.
		if (component == null) {
			throw new cern.cmw.corba.cmw.BadParameter("Component is null");
		}
		int result = -1;
		// "rda" answers from this class's VERSION and "rbac" returns a fixed value at once. Any
		// other component is asked of the device server, and its BadParameter gets a message
		// naming the component, e.g. Failed to obtain 'x' version: reason.
		if (component.equals("rda")) {
			result = VERSION;
		} else if (component.equals("rbac")) {
			return 30001; 
		} else {
			try {
				result = server.getDeviceServer().getVersion(component);
			} catch (BadParameter ex) {
				throw new cern.cmw.corba.cmw.BadParameter("Failed to obtain '" + component + "' version" + (ex.getMessage()!=null?": " + ex.getMessage():""));
			}
		}
		return result;
	}

	@Override
	public cern.cmw.corba.cmw.DataEntry[] get(cern.cmw.corba.rda.IOPoint iop, cern.cmw.corba.cmw.DataEntry[] ctx)
			throws cern.cmw.corba.cmw.BadParameter, cern.cmw.corba.cmw.IOError, cern.cmw.corba.cmw.InternalException {
		// Counters and lastActiveTime are updated before the device call, so failed requests also
		// count as activity.
		trace(iop, "sync 'get' call");
		server.getServerState().incNumGetCalls();
		numGetCalls++;
		lastActiveTime = System.currentTimeMillis();
		IOPoint ioPoint = new IOPoint(iop);
		Data context = Converter.fromCorba(ctx);
		logGetCall(ioPoint, context);
		Data result = null;
		try {
			result = server.getDeviceServer().get(ioPoint, context);
		} catch (Exception ex) { // just forward exception
			trace(ex); 
			// raise always throws, so a failed call never reaches the null check below.
			raise(ex);
		}
		// A null result from the device server is sent as an empty entry array.
		if (result == null) {
			return new cern.cmw.corba.cmw.DataEntry[] {};
		}
		return Converter.toCorba(result);
	}

	@Override
	public cern.cmw.corba.cmw.DataEntry[] getNoContext(cern.cmw.corba.rda.IOPoint iop)
			throws cern.cmw.corba.cmw.BadParameter, cern.cmw.corba.cmw.IOError, cern.cmw.corba.cmw.InternalException {
		trace(iop, "sync 'get' call (no context)");
		server.getServerState().incNumGetCalls();
		numGetCalls++;
		lastActiveTime = System.currentTimeMillis();
		IOPoint ioPoint = new IOPoint(iop);
		logGetCall(ioPoint, null);
		Data result = null;
		try {
			// The device server gets an empty Data in place of a context, while the diagnostic log
			// records <null>.
			result = server.getDeviceServer().get(ioPoint, new Data());
		} catch (Exception ex) { // just forward exception
			trace(ex); 
			raise(ex);
		}
		if (result == null) {
			return new cern.cmw.corba.cmw.DataEntry[] {};
		}
		return Converter.toCorba(result);
	}
	
	@Override
	public GetResult[] listGet(GetRequest[] requestList) {
		// A plain listGet is listGetComplete with no shared context.
		trace(null, "sync 'listGet' call");
		return listGetComplete(requestList, null);
	}

	@Override
	public GetResult[] listGetComplete(GetRequest[] requestList, cern.cmw.corba.cmw.DataEntry[] ctx) {
		trace(null, "sync 'listGetComplete' call");
		GetResult[] result = new GetResult[requestList.length];
		cern.cmw.corba.cmw.DataEntry[] data;
		GetRequest request;
		// Each element goes through get or getNoContext, so counters, logs and tracing apply per
		// element. The request's own context wins, then the shared ctx; with neither, the
		// no-context variant runs. E.g. request.ctx null and ctx set calls get(request.iop, ctx).
		for (int i = 0; i < requestList.length; i++) {
			request = requestList[i];
			try {
				if (request.ctx == null) {
					if (ctx == null) {
						data = getNoContext(request.iop);
					} else {											
						data = get(request.iop, ctx);
					}
				} else {
					data = get(request.iop, request.ctx);
				}
				result[i] = new GetResult(true, data, "");
			} catch (Exception e) {
				// A failure only marks its own slot: the batch continues, and the slot holds
				// success false, an empty body and the exception message.
				result[i] = new GetResult(false, EMPTY_DATA, e.getMessage());
			}
		}
		return result;
	}

	@Override
	public void set(cern.cmw.corba.rda.IOPoint iop, cern.cmw.corba.cmw.DataEntry[] ctx, cern.cmw.corba.cmw.DataEntry[] value)
			throws cern.cmw.corba.cmw.BadParameter, cern.cmw.corba.cmw.IOError, cern.cmw.corba.cmw.InternalException {
		trace(iop, "sync 'set' call");
		server.getServerState().incNumSetCalls();
		numSetCalls++;
		lastActiveTime = System.currentTimeMillis();
		IOPoint ioPoint = new IOPoint(iop);
		// The value array is converted inside the try below, so conversion failures there are
		// mapped by raise just like device errors.
		Data context = Converter.fromCorba(ctx);
		logSetCall(ioPoint, context);
		try {
			server.getDeviceServer().set(ioPoint, Converter.fromCorba(value), context);
		} catch (Exception ex) {
			trace(ex); 
			raise(ex);
		}
	}

	@Override
	public void setNoContext(cern.cmw.corba.rda.IOPoint iop, cern.cmw.corba.cmw.DataEntry[] value)
			throws cern.cmw.corba.cmw.BadParameter, cern.cmw.corba.cmw.IOError, cern.cmw.corba.cmw.InternalException {
		trace(iop, "sync 'set' call (no context)");
		server.getServerState().incNumSetCalls();
		numSetCalls++;
		lastActiveTime = System.currentTimeMillis();
		IOPoint ioPoint = new IOPoint(iop);
		logSetCall(ioPoint, null);
		try {
			server.getDeviceServer().set(ioPoint, Converter.fromCorba(value), new Data());
		} catch (Exception ex) {
			trace(ex); 
			raise(ex);
		}
	}

	@Override
	public SetResult[] listSet(SetRequest[] requestList) {
		trace(null, "sync 'listSet' call");
		return listSetComplete(requestList, null);
	}

	@Override
	public SetResult[] listSetComplete(SetRequest[] requestList, cern.cmw.corba.cmw.DataEntry[] ctx) {
		trace(null, "sync 'listSetComplete' call");
		SetResult[] result = new SetResult[requestList.length];
		SetRequest request;
		// Same context choice and per-element failure handling as listGetComplete, with SetResult
		// carrying only the success flag and message.
		for (int i = 0; i < requestList.length; i++) {
			request = requestList[i];
			try {
				if (request.ctx == null) {
					if (ctx == null) {
						setNoContext(request.iop, request.value);
					} else {											
						set(request.iop, ctx, request.value);
					}
				} else {
					set(request.iop, request.ctx, request.value);
				}
				result[i] = new SetResult(true, "");
			} catch (Exception e) {
				result[i] = new SetResult(false, e.getMessage());
			}
		}
		return result;
	}

	@Override
	public void takeGetRequest(GetRequest rq) {
		// Asynchronous get: the answer goes back as a Reply through sendReply instead of a return
		// value. Device exceptions become error replies through toReply, so this method does not
		// throw for them.
		trace(rq.iop, "async 'get' call");
		server.getServerState().incNumGetCalls();
		lastActiveTime = System.currentTimeMillis();
		IOPoint ioPoint = new IOPoint(rq.iop);
		Data context = Converter.fromCorba(rq.ctx);
		logGetCall(ioPoint, context);
		Reply reply;
		try {
			Data result = server.getDeviceServer().get(ioPoint, context);
			reply = new Reply();
			reply.type = ReplyType.VALUE;
			reply.body = Converter.toCorba(result);
		} catch (Exception ex) { // convert exception to proper reply
			trace(ex);
			reply = toReply(ex);
		} 
		// The id is set after either branch, so success and error replies both carry the client's
		// request id.
		reply.id = rq.id;
		sendReply(reply);
	}
	
	@Override
	public void takeGetRequests(GetRequest[] rq) {
		trace(null, "async 'listGet' call");
		// Requests are handled one after another on the calling thread, each sending its own
		// reply.
		for (GetRequest request : rq) {
			takeGetRequest(request);
		}
	}

	@Override
	public void takeSetRequest(SetRequest rq) {
		trace(rq.iop, "async 'set' call");
		server.getServerState().incNumSetCalls();
		numSetCalls++;
		lastActiveTime = System.currentTimeMillis();
		IOPoint ioPoint = new IOPoint(rq.iop);
		Data context = Converter.fromCorba(rq.ctx);
		logSetCall(ioPoint, context);
		Reply reply;
		try {
			server.getDeviceServer().set(ioPoint, Converter.fromCorba(rq.value), context);
			reply = new Reply();
			// A successful set answers DONE with an empty body.
			reply.type = ReplyType.DONE;
			reply.body = new cern.cmw.corba.cmw.DataEntry[] {}; 
		} catch (Exception ex) {
			trace(ex); 
			reply = toReply(ex);
		}
		reply.id = rq.id;
		sendReply(reply);
	}

	@Override
	public synchronized void takeSetRequests(SetRequest[] rq) {
		trace(null, "async 'listSet' call");
		for (SetRequest request : rq) {
			takeSetRequest(request);
		}
	}

	@Override
	public void setRBACToken(cern.cmw.corba.cmw.DataEntry[] token) throws InternalException {
		trace(null, "'setRBACToken' call");
	}

	@Override
	public void monitorOn(cern.cmw.corba.rda.MonRequest rq) throws cern.cmw.corba.cmw.BadParameter, cern.cmw.corba.cmw.IOError,
			cern.cmw.corba.cmw.InternalException {
		// A request id already in listeners is accepted silently without a second subscription,
		// though the call counter still grows. The listener is stored only after the device server
		// accepts it. If that call throws, raise rethrows and nothing is recorded.
		trace(rq.iop, "'monitorOn' call, request ID = " + rq.id);
		server.getServerState().incNumMonCalls();
		numMonCalls++;
        if (!listeners.containsKey(rq.id)) {
        	IOPoint ioPoint = new IOPoint(rq.iop);
        	logMonitorOnCall(ioPoint, null);
            ValueChangeListener l = new ValueChangeListener(ioPoint, rq.onChange, this, rq.id);
    		try {
    			server.getDeviceServer().monitorOn(ioPoint, l);
    		} catch (Exception ex) {
    			trace(ex);
    			raise(ex);
    		}
            synchronized (listeners) {
            	// Only the insertion is locked; the lock orders it with removeMonitor and cleanUp.
            	listeners.put(rq.id, l);
            }
    		server.getServerState().incNumSubs();
            numSubscriptions++;
        }
	}

	@Override
	public void monitorOnWithContext(MonRequest rq, cern.cmw.corba.cmw.DataEntry[] ctx)
			throws cern.cmw.corba.cmw.BadParameter, cern.cmw.corba.cmw.IOError, cern.cmw.corba.cmw.InternalException {
		// Subscribes from the request alone, exactly as monitorOn does.
		monitorOn(rq);
	}

	@Override
	public void monitorOff(int requestId) {
		trace(null, "'monitorOff' call, request ID = " + requestId);
		server.getServerState().incNumMofCalls();
		numMofCalls++;
		lastActiveTime = System.currentTimeMillis();
		// Unknown ids are tolerated: removeMonitor does nothing for them, while the counters still
		// record the call.
		removeMonitor(requestId);
	}

	@Override
	public MonResult[] listSubscribe(ListMonRequest rq) throws InternalException, cern.cmw.corba.cmw.IOError,
			cern.cmw.corba.cmw.BadParameter {
		trace(null, "'listSubscribe' call");
		// ids, deviceNames and propertyNames are parallel arrays read at the same index and sized
		// by ids. All entries share one cycle selector, and onChange is false for each. Each entry
		// becomes a MonRequest for monitorOn, and an exception fails only its own MonResult.
		int size = rq.ids.length;
		MonResult[] result = new MonResult[size];
		MonRequest request;
		for (int i = 0; i < size; i++) {
			request = new MonRequest();
			request.id = rq.ids[i];
			request.iop = new cern.cmw.corba.rda.IOPoint();
			request.iop.deviceName = rq.deviceNames[i];
			request.iop.propertyName = rq.propertyNames[i];
			request.iop.cycleSelector = rq.cycleSelector;
			request.onChange = false;
			try {
				monitorOn(request);
				result[i] = new MonResult(true, "");
			} catch (Exception ex) {
				result[i] = new MonResult(false, ex.getMessage());
			}
		}
		return result;
	}

	@Override
	public MonResult[] listSubscribeComplete(MonCompleteRequest[] rq, cern.cmw.corba.cmw.DataEntry[] ctx) throws RBACNoPermission,
			InternalException, cern.cmw.corba.cmw.IOError, cern.cmw.corba.cmw.BadParameter {
		trace(null, "'listSubscribeComplete' call");
		int size = rq.length;
		MonResult[] result = new MonResult[size];
		MonRequest request;
		// Like listSubscribe, but every entry brings its own IO point and onChange flag.
		for (int i = 0; i < size; i++) {
			request = new MonRequest();
			request.id = rq[i].id;
			request.iop = new cern.cmw.corba.rda.IOPoint();
			request.iop.deviceName = rq[i].iop.deviceName;
			request.iop.propertyName = rq[i].iop.propertyName;
			request.iop.cycleSelector = rq[i].iop.cycleSelector;
			request.onChange = rq[i].onChange;
			try {
				monitorOn(request);
				result[i] = new MonResult(true, "");
			} catch (Exception ex) {
				result[i] = new MonResult(false, ex.getMessage());
			}
		}
		return result;
	}

	@Override
	public MonResult[] listSubscribeWithContext(ListMonRequest rq, cern.cmw.corba.cmw.DataEntry[] context)
			throws InternalException, cern.cmw.corba.cmw.IOError, cern.cmw.corba.cmw.BadParameter {
		return listSubscribe(rq);
	}
	
	@Override
	public void listUnsubscribe(int[] requestIds) throws InternalException {
		trace(null, "'listUnsubscribe' call");
		// Each id goes through monitorOff, so each counts as one unsubscribe call and refreshes
		// lastActiveTime.
		for (int requestId : requestIds) {
			monitorOff(requestId);
		}
	}

	@Override
	public void ping() {
		// Only refreshes the activity time.
		lastActiveTime = System.currentTimeMillis();
	}

	@Override
	public long pingId() {
		return serverID;
	}
	
	@Override
	public String getHostName() {
		try {
			// Names the host this server runs on, not the client's host; if the lookup fails, a
			// fixed text is returned after tracing.
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			trace(e); 
			return "UNKNOWN host";
		}
	}

	@Override
	public void close() {
		server.trace(this, "client exits");
		// Zero marks the connection as idle from before any real timestamp, and the server is then
		// woken. Subscriptions are not removed here but in cleanUp.
		lastActiveTime = 0;
		server.gcInterrupt();
	}

	@Override
	public ClientInformation getClientInformation() {
		return clientInfo;
	}
	
	@Override
	public cern.cmw.corba.cmw.DataEntry[] getState() {
		// Builds a fresh Data with the same counters that setConnectionState writes.
		Data state = new Data();
		state.insert("rda.numSubscriptions", numSubscriptions);
		state.insert("rda.numGetCalls", numGetCalls);
		state.insert("rda.numSetCalls", numSetCalls);
		state.insert("rda.numMonCalls", numMonCalls);
		state.insert("rda.numMofCalls", numMofCalls);
		state.insert("rda.numReports", numReports);
		return Converter.toCorba(state);
	}
	
	@Override
	@SuppressWarnings("deprecation")
	protected void finalize() {
		// Only traces; it releases nothing.
		server.trace(this, "finalizing client connection");
	}
}
