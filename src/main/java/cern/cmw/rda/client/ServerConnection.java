/*
 * Keeps one client session to a single named RDA server over CORBA, and is also the servant the
 * server calls back with asynchronous replies. The constructor resolves the server reference,
 * connects, and may start a daemon thread that calls tick() once per ping interval. tick() pings,
 * fails GET/SET requests that are too old, and resends subscriptions lost in a disconnection.
 * Client calls (single and list get, set, subscribe, unsubscribe) go through conn, turn CORBA
 * exceptions into CMW ones via raise(), and record requests by ID in two concurrent maps.
 * handleReply and the packet handlers look up those maps to reach each caller's ReplyHandler,
 * while a reentrant lock guards most state changes and remote calls.
 */
package cern.cmw.rda.client;

import cern.cmw.AccessDenied;
import cern.cmw.BadParameter;
import cern.cmw.BadToken;
import cern.cmw.CmwException;
import cern.cmw.CmwInternalError;
import cern.cmw.Config;
import cern.cmw.Data;
import cern.cmw.IOError;
import cern.cmw.InternalException;
import cern.cmw.LostUpdates;
import cern.cmw.NoConnection;
import cern.cmw.TimeOut;
import cern.cmw.TokenExpired;
import cern.cmw.TypeMismatch;
import cern.cmw.corba.cmw.DataEntry;
import cern.cmw.corba.cmw.NoPermission;
import cern.cmw.corba.cmw.NoResources;
import cern.cmw.corba.cmw.RBACNoPermission;
import cern.cmw.corba.cmw._ValueHolder;
import cern.cmw.corba.rda.Connection;
import cern.cmw.corba.rda.ConnectionHelper;
import cern.cmw.corba.rda.GetResult;
import cern.cmw.corba.rda.IOPoint;
import cern.cmw.corba.rda.ListMonRequest;
import cern.cmw.corba.rda.MonCompleteRequest;
import cern.cmw.corba.rda.MonResult;
import cern.cmw.corba.rda.RDAServer;
import cern.cmw.corba.rda.RDAServerHelper;
import cern.cmw.corba.rda.Reply;
import cern.cmw.corba.rda.ReplyHandlerPOA;
import cern.cmw.corba.rda.ReplyPacket;
import cern.cmw.corba.rda.ReplyPacketComposite;
import cern.cmw.corba.rda.ReplyType;
import cern.cmw.corba.rda.SetResult;
import cern.cmw.rda.BlockDetector;
import cern.cmw.rda.corba.Converter;
import cern.cmw.rda.corba.Util;
import cern.cmw.util.TokenUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.FREE_MEM;
import org.omg.CORBA.IMP_LIMIT;
import org.omg.CORBA.INTERNAL;
import org.omg.CORBA.NO_MEMORY;
import org.omg.CORBA.NO_RESOURCES;
import org.omg.CORBA.NO_RESPONSE;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.PERSIST_STORE;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TIMEOUT;
import org.omg.CORBA.TRANSIENT;
import org.omg.CORBA.UserException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * class for managing connections to a server
 */

class ServerConnection extends ReplyHandlerPOA {
  /**
   * the state CONNECTED
   */
  public static final byte CONNECTED = 1;
  /**
   * the state DISCONNECTED
   */
  public static final byte DISCONNECTED = 2;

  private static final Logger LOGGER = LoggerFactory.getLogger(ServerConnection.class);

  /**
   * CORBA reference made by activating this object through _this; connectToServer hands it to
   * server.connect, so the server's replies arrive in handleReply, handleReplyPacket and
   * handleReplyPacketComposite on this instance.
   */
  cern.cmw.corba.rda.ReplyHandler replyHandler = null;	// local servant for connection's replyHandler var

  /**
   * Only CONNECTED and DISCONNECTED are used. handleDisconnection sets DISCONNECTED, and
   * handleReconnection or a completed reconnectSubscriptions sets CONNECTED.
   */
  private byte state = DISCONNECTED;

  /**
   * Set by failures in connectToServer, ping and reconnectSubscriptions, and cleared after a
   * successful connect or ping. Its class picks the reconnection strategy in
   * updateStateDisconnected and the wording of makeErrorMessage; null while disconnected means no
   * connect attempt has failed yet.
   */
  private Exception storedException = null;	// exception which caused disconnection

  /**
   * previousState, action and result only feed trace(); each update cycle overwrites them, so they
   * describe the latest attempt only.
   */
  private String previousState = null; // user info
  private String action = null;		// user info
  private String result = null;		// user info

  private final String name;		// server name
  /**
   * Stringified CORBA reference of the server. When null, getServerReference asks the directory
   * again and caches the answer here; failed connects and disconnections reset it so the next
   * attempt gets a fresh endpoint.
   */
  private String location = null;		// server CORBA location

  String getName() {
    return name;
  }

  private RDAServer server = null;	// server CORBA reference
  /**
   * Session object returned by server.connect; it is null before the first successful connect and
   * after a failed one, and every remote request goes through it.
   */
  private Connection conn = null;	// connection CORBA reference
  /**
   * Same session as conn, narrowed from a copy that has the TIMEOUT policy set, so a ping to a
   * dead server gives up instead of blocking the tick.
   */
  private Connection pinger = null;	// reference for pinging server

  /**
   * map of all active request (GET, SET and subscription)
   */
  private final Map<Integer, Request> pendingRequests = new ConcurrentHashMap<Integer, Request>(500);

  /**
   * map of all active subscriptions
   */
  private final Map<Integer, SubscriptionRequest> subscriptions = new ConcurrentHashMap<Integer, SubscriptionRequest>(500);

  private static final String PING_INTERVAL_PROPERTY = "cmw.rda.pingInterval";
  /**
   * Milliseconds. This is both the idle time after which tick() re-checks the connection and the
   * sleep between ticks of the management thread.
   */
  private static final long DEFAULT_PING_INTERVAL = 10000L; // 10 seconds

  private static final long PING_INTERVAL;

  private static final String RESUBSCRIBE_INTERVAL_PROPERTY = "cmw.rda.resubscribeInterval";

  /**
   * Milliseconds between retries of subscriptions that could not be resent after a reconnection;
   * tick() checks it against lastResubscribeAttempt.
   */
  private static final long DEFAULT_RESUBSCRIBE_INTERVAL = 60000L; // 60 seconds

  private static final long RESUBSCRIBE_INTERVAL;
  private static final String TIMEOUT_PROPERTY = "cmw.rda.timeout";

  /**
   * Seconds. tick() uses it to age GET/SET requests, connectToServer uses it as the CORBA timeout,
   * and timedLock waits twice this long, so 20 seconds with the default.
   */
  private static final int DEFAULT_TIMEOUT = 10; // 10 seconds

  /**
   * With 0, tick() never times out pending requests, because the check runs only for positive
   * values.
   */
  private static final int TIMEOUT;
  private static final String NOTIFICATION_DISCONNECTION_PROPERTY = "cmw.rda.notification.disconnection";

  /**
   * Whether each subscription's handler gets disconnected() when the session is lost.
   */
  private static final boolean DEFAULT_NOTIFICATION_DISCONNECTION = true; // ON

  private static final boolean NOTIFICATION_DISCONNECTION;
  private static final String NOTIFICATION_RECONNECTION_PROPERTY = "cmw.rda.notification.reconnection";

  /**
   * Whether each resent subscription's handler gets reconnected() after it is back on the server.
   */
  private static final boolean DEFAULT_NOTIFICATION_RECONNECTION = true; // ON

  private static final boolean NOTIFICATION_RECONNECTION;
  private static final String NOTIFICATION_LOST_UPDATES_START_PROPERTY = "cmw.rda.notification.lostUpdates.start";
  /**
   * Read by isHandlingLostUpdates for messages that report the server as overloaded; such notices
   * are delivered unless this is turned off.
   */
  private static final boolean DEFAULT_NOTIFICATION_LOST_UPDATES_START = true; // LOST UPDATES - Server overloaded
  private static final boolean NOTIFICATION_LOST_UPDATES_START;
  private static final String NOTIFICATION_LOST_UPDATES_END_PROPERTY = "cmw.rda.notification.lostUpdates.end";
  /**
   * Read by isHandlingLostUpdates for messages that report the server as recovered; such notices
   * are only logged unless this is turned on.
   */
  private static final boolean DEFAULT_NOTIFICATION_LOST_UPDATES_END = false; // LOST UPDATES - Server recovered
  private static final boolean NOTIFICATION_LOST_UPDATES_END;
  private static final String RESUBSCRIBE_MAX_SUB_PROPERTY = "cmw.rda.resubscribeMaxSub";
  /**
   * Any value of 0 or below means no limit, because reconnectSubscriptions only counts when the
   * value is positive.
   */
  private static final int DEFAULT_RESUBSCRIBE_MAX_SUB = 0; // NO LIMIT
  private static final int RESUBSCRIBE_MAX_SUB;

  static {
    // Loading the class fails when the ORB is not set up yet, since every connection needs
    // Util.orb() to activate its reply servant and resolve references.
    if (Util.orb() == null) { // check if RDAService is present and initialised
      throw new CmwInternalError("[RDA2] Not initialized when loading ServerConnection");
    }

    // set ping interval from JIT property
    long pingInterval = -1;
    // A value that does not parse, or is negative, falls back to the default. For example "abc" or
    // "-5" gives 10000 ms, while "0" is accepted as is.
    String value = Config.getProperty(PING_INTERVAL_PROPERTY);
    if (value != null) {
      try {
        pingInterval = Long.parseLong(value);
      } catch (Exception e) {
      }
    }
    if (pingInterval < 0) {
      pingInterval = DEFAULT_PING_INTERVAL;
    }
    PING_INTERVAL = pingInterval;

    // set RDA timeout, exposed as a JIT property
    int timeout = -1;
    value = Config.getProperty(TIMEOUT_PROPERTY);
    if (value != null) {
      try {
        timeout = Integer.parseInt(value);
      } catch (Exception e) {
      }
    }
    // The same rule as for the ping interval, so a negative or malformed value gives 10 seconds
    // and 0 is kept, which turns off request ageing in tick().
    if (timeout < 0) {
      timeout = DEFAULT_TIMEOUT;
    }
    TIMEOUT = timeout;

    // set reconnect interval from JIT property
    long reconnectInterval = -1;
    value = Config.getProperty(RESUBSCRIBE_INTERVAL_PROPERTY);
    if (value != null) {
      try {
        reconnectInterval = Long.parseLong(value);
      } catch (Exception e) {
      }
    }
    if (reconnectInterval < 0) {
      reconnectInterval = DEFAULT_RESUBSCRIBE_INTERVAL;
    }
    RESUBSCRIBE_INTERVAL = reconnectInterval;

    // Boolean.parseBoolean does not throw; any text other than "true" in any letter case gives
    // false, so "yes" or "1" turns the notification off.
    boolean notifyDisconnection = DEFAULT_NOTIFICATION_DISCONNECTION;
    value = Config.getProperty(NOTIFICATION_DISCONNECTION_PROPERTY);
    if (value != null) {
      try {
        notifyDisconnection = Boolean.parseBoolean(value);
      } catch (Exception e) {
      }
    }
    NOTIFICATION_DISCONNECTION = notifyDisconnection;
    boolean notifyReconnection = DEFAULT_NOTIFICATION_RECONNECTION;
    value = Config.getProperty(NOTIFICATION_RECONNECTION_PROPERTY);
    if (value != null) {
      try {
        notifyReconnection = Boolean.parseBoolean(value);
      } catch (Exception e) {
      }
    }
    NOTIFICATION_RECONNECTION = notifyReconnection;
    boolean notifyLostUpdatesStart = DEFAULT_NOTIFICATION_LOST_UPDATES_START;
    value = Config.getProperty(NOTIFICATION_LOST_UPDATES_START_PROPERTY);
    if (value != null) {
      try {
        notifyLostUpdatesStart = Boolean.parseBoolean(value);
      } catch (Exception e) {
      }
    }
    NOTIFICATION_LOST_UPDATES_START = notifyLostUpdatesStart;
    boolean notifyLostUpdatesEnd = DEFAULT_NOTIFICATION_LOST_UPDATES_END;
    value = Config.getProperty(NOTIFICATION_LOST_UPDATES_END_PROPERTY);
    if (value != null) {
      try {
        notifyLostUpdatesEnd = Boolean.parseBoolean(value);
      } catch (Exception e) {
      }
    }
    NOTIFICATION_LOST_UPDATES_END = notifyLostUpdatesEnd;

    // A malformed value keeps the default of 0, which means no limit on how many subscriptions one
    // reconnection pass resends.
    int resubscribeMaxSub = DEFAULT_RESUBSCRIBE_MAX_SUB;
    value = Config.getProperty(RESUBSCRIBE_MAX_SUB_PROPERTY);
    if (value != null) {
      try {
        resubscribeMaxSub = Integer.parseInt(value);
      } catch (Exception e) {
      }
    }
    RESUBSCRIBE_MAX_SUB = resubscribeMaxSub;


  }

  /**
   * Created only when RDAService.isThreadPerConnection() is true; otherwise nothing in this class
   * calls tick() on its own.
   */
  private Thread connThread = null;

  // unique request ID
  private int nextRequestId = 0;

  // local copy of the RBAC token for this server
  private byte[] token = null;

  // version of the rda server protocol.
  private int serverVersion = -1;
  /**
   * Both versions stay -1 until connectToServer reads them. serverRBACVersion picks the token
   * layout in TokenUtils, and serverVersion picks the list protocol; -1 counts as an old server in
   * every version check.
   */
  private int serverRBACVersion = -1;

  // do we know if the server is supporting array calls
  private boolean serverHasArrayCalls = true;

  /**
   * Every remote call is wrapped in startActivity/finishActivity so that calls that hang can be
   * detected by the shared detector.
   */
  private final BlockDetector blockDetector = BlockDetector.getInstance(BlockDetector.DetectorType.SERVER_CONNECTION);

  /**
   * Used only in ping(): the counter drops on each ping, and when it reaches zero the ping sleeps
   * simulatedBlockDelay and the counter is reloaded. With a counter of 3, every third ping sleeps.
   */
  private final boolean simulateBlocking = BlockDetector.getSimulateBlocking();
  private int simulatedBlockCounter = BlockDetector.getSimulatedBlockCounter();
  private final long simulatedBlockDelay = BlockDetector.getSimulatedBlockDelay();

  // time when the server connection was last active, useful for monitoring
  private long lastActive;

  // in the disconnected state, this flag signals the need for resubscribe
  private boolean disconnectedSubscriptions;

  // last attempt to resubscribe, in milliseconds since epoch
  private long lastResubscribeAttempt;

  /**
   * Source of the server endpoint when no location is cached; getServerReference is its only user.
   */
  private DeviceDirectory directory;

  // prevents the data structures from simultaneous modification
  private final ReentrantLock lock = new ReentrantLock();

  /**
   * The first connect attempt runs synchronously through updateState(), so building the object
   * waits for it; a failure is recorded in state, storedException and result rather than thrown.
   */
  ServerConnection(String serverName, String serverLocation, DeviceDirectory directory) {
    this.name = serverName;
    this.location = serverLocation;
    LOGGER.info("creating '" + name + "' connection");
    // Must come before updateState(), because connectToServer passes this reference to
    // server.connect.
    replyHandler = _this(Util.orb());
    this.directory = directory;

    updateState();  // try to connect

    if (RDAService.isThreadPerConnection()) {
      connThread = new ConnectionManagementThread(this);
      connThread.setDaemon(true);
      connThread.start();
    }
  }

  /**
   * Periodic upkeep, run under the lock: re-checking the connection, timing out old GET/SET
   * requests and retrying subscriptions. It is called by the management thread or by any other
   * caller that drives the connection.
   */
  public void tick() {
    lock.lock();
    try {
      long currentTime = System.currentTimeMillis();
      // Seconds since the epoch, the same unit sendGetRequest and sendSetRequest store in
      // rq.timestamp. With TIMEOUT 10, a request stamped 1000 is failed by a tick at second 1010
      // or later.
      int timeSec = (int) (currentTime / 1000);
      // Every successful remote call refreshes lastActive, so a connection in steady use is not
      // pinged; an idle one is checked at most once per PING_INTERVAL.
      if (currentTime - lastActive >= PING_INTERVAL) {
        updateState();
      }

      if (state == CONNECTED) {
        if (TIMEOUT > 0) { // check timeouts
          TimeOut timo = new TimeOut();
          Iterator<Request> rqList = pendingRequests.values().iterator();
          while (rqList.hasNext()) {
            Request rq = rqList.next();
            if (timeSec - rq.timestamp >= TIMEOUT) {
              try {
                // The handler is told about the timeout first, and the request is then removed
                // through the iterator, which the ConcurrentHashMap values view supports while
                // iterating.
                rq.getReplyHandler().handleException(rq, timo);
              } catch (Exception e) {
                LOGGER.warn("Exception occured in the client code in the Request.ReplyHandler.handleException() callback\n" + e);
              }
              rqList.remove();
            }
          }
        }

        // Retries subscriptions left over from an earlier partial resend; reconnectSubscriptions
        // returns at once when none are waiting, but still restarts the interval.
        if (currentTime - lastResubscribeAttempt > RESUBSCRIBE_INTERVAL) {
          reconnectSubscriptions();
        }
      }
    } finally {
      lock.unlock();
    }
  }

  /**
   * will throw the stored exception if there is no connection
   */
  void throwExceptionIfDown() throws NoConnection {

    // Waits at most 2*TIMEOUT seconds for the lock, because another thread may hold it during a
    // slow remote call. Not getting it is reported as NoConnection rather than by blocking the
    // caller.
    if (!timedLock()) {
      // timeout when waiting for lock!
      throw new NoConnection("Lock timed out or interrupted!");
    }

    try {
      // The message comes from the stored cause when there is one, for example "[RDA2] Server X
      // (CMW) is down" after a COMM_FAILURE.
      if (state == DISCONNECTED) {
        String message = null;
        if (storedException == null) {
          // this can happen in case of machine problems when the updater thread is lagging
          message = "[RDA2] Cannot connect to server '" + name + "'";
        } else {
          message = makeErrorMessage(storedException);
        }
        throw new NoConnection(message);
      }
    } finally {
      lock.unlock();
    }
  }

  /**
   * Verifies the connection state and puts the appropriate exception on the parameter list entries if the server unknown or down.
   *
   * @returns true if there was no server connection
   */
  private boolean setExceptionIfDown(List<? extends CommonEntry> entries) {
    // The list form of throwExceptionIfDown: instead of throwing, it writes one shared
    // NoConnection onto every entry and returns true, so the list callers can return at once.
    if (!timedLock()) {
      // timeout when waiting for lock!
      NoConnection ex = new NoConnection("Lock timed out or interrupted!");
      for (CommonEntry entry : entries) {
        entry.setException(ex);
      }
      return true;
    }
    try {
      if (state != DISCONNECTED) {
        return false;
      }

      String message = null;
      if (storedException == null) {
        // this can happen in case of machine problems when the updater thread is lagging
        message = "[RDA2] Cannot connect to server '" + name + "'";
      } else {
        message = makeErrorMessage(storedException);
      }
      NoConnection ex = new NoConnection(message);
      for (CommonEntry entry : entries) {
        entry.setException(ex);
      }
      return true;
    } finally {
      lock.unlock();
    }
  }

  /**
   * Returns true only with the lock held, and the caller must then unlock. An interrupt while
   * waiting is logged and treated like a timeout.
   */
  private boolean timedLock() {
    try {
      return lock.tryLock(TIMEOUT * 2, TimeUnit.SECONDS);
    } catch (InterruptedException ex) {
      LOGGER.error(ex.getMessage(), ex);
    }
    return false;
  }

  boolean isPending(Request rq) {
    // Both checks scan the map values one by one, so the cost grows with the number of open
    // requests.
    return subscriptions.containsValue(rq) || pendingRequests.containsValue(rq);
  }

  private void trace() {
    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace(action + " " + name + " ... " + result + "\n" + "    [" + previousState + "] " + "--> [" + stateName() + "]");
    }
  }

  /**
   * Used for tracing. A disconnected state carries the class of the stored cause, for example
   * "DISCONNECTED-org.omg.CORBA.TRANSIENT".
   */
  private String stateName() {
    if (state == CONNECTED) {
      return "CONNECTED";
    } else {  // DISCONNECTED
      if (storedException != null) {
        return "DISCONNECTED-" + storedException.getClass().getName();
      } else {
        return "DISCONNECTED-UnknownException";
      }
    }
  }

  private void warnSessionClosed() {

    LOGGER.warn("session closed by server '" + name + "'");
  }

  /**
   * Maps the failure class to a user message. The order of checks matters only for readability,
   * since these classes do not overlap; any other class ends in the "unexpected exception" text
   * with its class name.
   */
  private String makeErrorMessage(Exception ex) {
    String result = "[RDA2] Server ";
    if ((ex instanceof COMM_FAILURE) || (ex instanceof TRANSIENT)) {
      result += name + " (CMW) is down";
    } else if ((ex instanceof NO_RESPONSE) || (ex instanceof TIMEOUT)) {
      result += name + " (CMW) is down or unreachable";
    } else if (ex instanceof OBJECT_NOT_EXIST) {
      result += name + " (CMW) closed session";
    } else if (ex instanceof NoPermission) {
      result += name + " (CMW) no permission to access server";
    } else if (ex instanceof NoResources) {
      result += name + " (CMW) unsufficient resources (client limit reached)";
    } else { // should not happen
      result += name + " (CMW) unexpected exception: " + ex.getClass().getName();
    }
    return result;
  }

  /**
   * Runs one connect or reconnect attempt. It is called under updateState's lock, and also
   * directly by get, set, monitorOn and monitorOff when they find the connection down.
   */
  private void updateStateDisconnected() {
    // A null cause while disconnected means no attempt has failed yet, so this is the first
    // connect. The reference is resolved once and reused.
    if (storedException == null) { // we had never tried to connect
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("storedException == null");
      }
      if (conn == null) {
        action = "trying to connect to";
        if (server == null) {
          server = getServerReference();
        }
        if (server != null && connectToServer()) {
          handleReconnection();
        }
      } else { // this should never happen
        action = "not trying to connect to";
        result = "internal error: conn is null but no exception was raised";
      }
    } else { // we had been connected before but are disconnected now
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("storedException = " + storedException.getMessage());
      }
      action = "trying to reconnect to";
      // After a communication failure the server may have moved or restarted, so a fresh reference
      // is fetched. If that fails, the attempt stops here and getServerReference has already
      // recorded the reason in result.
      if ((storedException instanceof COMM_FAILURE) || (storedException instanceof TRANSIENT)) {
        // the server was down: maybe it is up again now, so ask the location service again
        RDAServer newRef = getServerReference();
        if (newRef == null) {
          return;
        } else {
          server = newRef;
        }
      } else if ((storedException instanceof NO_RESPONSE) || (storedException instanceof TIMEOUT)) {
        // refresh RDA server reference
        RDAServer newRef = getServerReference();
        if (newRef == null) {
          return;
        } else {
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Setting the timeouts again.");
          }
          // A fresh reference for a server that stopped answering gets the TIMEOUT policy again
          // before connecting.
          server = RDAServerHelper.narrow(Util.setTimeout(newRef, TIMEOUT));
        }
      } else if (storedException instanceof OBJECT_NOT_EXIST) {
        // the session is closed: reconnect using the previous reference
      } else if (storedException instanceof NoPermission) { // extremely unlikely
        action = "checking connection to";
        result = "access denied";
      } else if (storedException instanceof NoResources) {
        action = "checking connection to";
        result = "no sufficient resources";
      } else if (conn != null) { // this should never happen, but who knows
        action = "not trying to connect to";
        result = "internal error: unexpected exception " + storedException.getClass().getName();
        return;
      } else {
        RDAServer newRef = getServerReference();
        if (newRef == null) {
          return;
        } else {
          server = newRef;
        }
      }

      // try to reconnect using previous or renewed reference
      if (connectToServer()) {
        handleReconnection();
      }
    } // storedException != null
  }

  /**
   * The single state check used by tick() and by callers that hit NoConnection. A connected
   * session is pinged, a disconnected one gets a reconnect attempt, and lastActive is reset either
   * way.
   */
  private void updateState() {
    lock.lock();
    try {
      previousState = stateName();
      switch (state) {
        case CONNECTED:
          action = "checking connection to";
          // Disconnects only when ping failed with one of the communication errors it records.
          // After a successful connect or ping the stored cause is null, so an unexpected
          // SystemException from ping keeps the session.
          if (!ping() && storedException != null) {
            handleDisconnection();
          }
          break;
        case DISCONNECTED:
          updateStateDisconnected();
          break;
      }
      trace();
      // Also set after a failed attempt, so a down server is retried once per PING_INTERVAL rather
      // than on every tick.
      lastActive = System.currentTimeMillis();
    } finally {
      lock.unlock();
    }
  }

  /**
   * Uses the cached location when there is one, and otherwise fetches it from the directory and
   * caches it. Any failure gives null, with the reason written to result.
   */
  private RDAServer getServerReference() {
    try {
      org.omg.CORBA.Object obj;
      if (location != null) {
        obj = Util.orb().string_to_object(location);
      } else {
        location = directory.getServerEndpoint(name);
        obj = Util.orb().string_to_object(location);
      }
      return RDAServerHelper.narrow(obj);
    } catch (Exception ex) {
      result = "unable to get reference for server '" + name + "': "
          + ex.getClass().getName() + " - " + ex.getMessage();
      return null;
    }
  }

  /**
   * Connects in a fixed order: open the session, read the "rda" and "rbac" versions, build the
   * timed pinger, then pick the token form that matches the RBAC version. The state is left to the
   * caller.
   */
  private boolean connectToServer() {
    long activityId = 0;
    try {
      activityId = blockDetector.startActivity("Connecting to " + name);
      conn = server.connect(RDAService.getClientID(), replyHandler);
      // doGetVersion gives -1 only for BAD_OPERATION or BadParameter. Any other SystemException
      // from it jumps to the catch below and fails the whole connect.
      serverVersion = doGetVersion("rda");
      serverRBACVersion = doGetVersion("rbac");

      // activate timeout
      pinger = ConnectionHelper.narrow(Util.setTimeout(conn, TIMEOUT));
      byte[] fullToken = RDAService.getRBACToken();
      try {
        // Cleared first, so a token that cannot be extracted for this server's RBAC version leaves
        // no token rather than one from an earlier session.
        token = null;
        token = TokenUtils.extractProperToken(fullToken, serverRBACVersion);
      } catch (Exception ex) {
      }
      storedException = null;
      result = "success";
      return true;
    } catch (SystemException ex) {
      storedException = ex;
      if ((ex instanceof COMM_FAILURE) || (ex instanceof TRANSIENT) || (ex instanceof TIMEOUT) || (ex instanceof NO_RESPONSE)) {
        result = "failed: " + ex.getClass().getName();
      } else {
        result = "unexpected exception: " + ex.getClass().getName();
      }
      conn = null;
    } catch (NoPermission ex) {
      storedException = ex;
      result = "access denied";
      conn = null;
    } catch (NoResources ex) {
      storedException = ex;
      result = "no sufficient resources";
      conn = null;
    } finally {
      blockDetector.finishActivity(activityId);
    }
    // Reached only after one of the catches, so a failed connect always resolves the location
    // again next time.
    location = null; // to renew reference from the directory service the next time because it has failed to connect.
    return false;
  }

  /**
   * Returns false on any SystemException, but it records the cause only for communication errors
   * and OBJECT_NOT_EXIST, which is what updateState needs before it disconnects.
   */
  private boolean ping() {
    long activityId = 0;
    try {
      activityId = blockDetector.startActivity("Pinging " + name);
      if (simulateBlocking && --simulatedBlockCounter == 0) {
        simulatedBlockCounter = BlockDetector.getSimulatedBlockCounter(); // reset
        try {
          Thread.sleep(simulatedBlockDelay);
        } catch (InterruptedException e) {
        }
      }

      pinger.ping();
      storedException = null;
      result = "OK";
      return true;
    } catch (SystemException ex) {
      if ((ex instanceof COMM_FAILURE) || (ex instanceof TRANSIENT) || (ex instanceof NO_RESPONSE)
          || (ex instanceof TIMEOUT) || (ex instanceof OBJECT_NOT_EXIST)) {
        result = ex.getClass().getName();
        storedException = ex;
        if (ex instanceof OBJECT_NOT_EXIST) { // session closed
          warnSessionClosed();
        }
      } else {
        result = "unexpected exception: " + ex.getClass().getName();
      }
      return false;
    } finally {
      blockDetector.finishActivity(activityId);
    }
  }

  /**
   * Fails every pending GET/SET with NoConnection and empties that map. Subscriptions stay
   * registered with their IDs but are marked DISCONNECTED, so reconnectSubscriptions can resend
   * them under the same IDs.
   */
  private void handleDisconnection() {
    lock.lock();
    try {
      state = DISCONNECTED;
      location = null; // renew reference when disconnected.
      NoConnection noc = new NoConnection(makeErrorMessage(storedException));
      for (Request rq : pendingRequests.values()) {
        try {
          rq.getReplyHandler().handleException(rq, noc);
        } catch (Exception e) { // caught client's exception
          LOGGER.warn("Exception occured in the client code in the DISCONNECTED callback\n" + e);
        }
      }
      pendingRequests.clear(); // fail & disconnect pending requests
      // Raises the resend flag only when there is something to resend, so a reconnection without
      // subscriptions goes straight to CONNECTED in handleReconnection.
      disconnectedSubscriptions = !subscriptions.isEmpty();

      for (SubscriptionRequest rq : subscriptions.values()) {
        try {
          rq.setState(SubscriptionRequest.State.DISCONNECTED);
          if (NOTIFICATION_DISCONNECTION) {
            rq.getReplyHandler().disconnected(rq);
          }
        } catch (Exception e) { // catched client's exception
          LOGGER.warn("Exception occured in the client code in the DISCONNECTED callback\n" + e);
        }
      }
    } finally {
      lock.unlock();
    }
  }

  /**
   * Runs after a new session is open. It sends the current token first and ignores any failure
   * doing so, then either resends subscriptions, which sets CONNECTED itself, or marks the
   * connection CONNECTED at once.
   */
  private void handleReconnection() {
    lock.lock();
    try {
      try {
        setRBACToken();
      } catch (Exception e) {
        // do nothing
      }
      if (disconnectedSubscriptions) {
        reconnectSubscriptions();
      } else {
        result = "success"; // this is always true if there was no exception
        state = CONNECTED;
        lastResubscribeAttempt = System.currentTimeMillis();
      }
    } finally {
      lock.unlock();
    }
  }

  /**
   * Resends subscriptions marked DISCONNECTED. Context-free, non-onChange ones are grouped by
   * cycle selector into one list call per selector, and the rest are resent one at a time.
   * CONNECTED is set only if no exception escapes.
   */
  private void reconnectSubscriptions() {
    lock.lock();
    try {
      // Stamped before the early return, so tick() measures RESUBSCRIBE_INTERVAL from the latest
      // attempt even when nothing was waiting.
      lastResubscribeAttempt = System.currentTimeMillis();

      if (!disconnectedSubscriptions) {
        return;
      }
      result = "resending mon requests ... ";
      try {
        // Cleared before sending. resubscribe and resubscribeList set it again on any failure, so
        // afterwards it means that some subscriptions are still waiting.
        disconnectedSubscriptions = false;

        List<SubscriptionRequest> requestsWithContext = new ArrayList<>();
        Map<String, List<SubscriptionRequest>> requestsPerCycle = new HashMap<>();

        int subCount = 0;
        for (SubscriptionRequest rq : subscriptions.values()) {

          if (rq.getState() == SubscriptionRequest.State.DISCONNECTED) {
            // Limit the number of simultaneous subscriptions
            if (RESUBSCRIBE_MAX_SUB > 0) {
              subCount++;
              if (subCount > RESUBSCRIBE_MAX_SUB) {
                LOGGER.debug("Max number of subscribe calls per reconnection exceeded ({}) will continue later...:", RESUBSCRIBE_MAX_SUB);
                disconnectedSubscriptions = true;
                // Continue later
                break;
              }
            }
            Data context = rq.getContext();
            if (context != null || rq.isOnChange()) {
              // cannot perform list operations for requests with a context
              requestsWithContext.add(rq);
            } else {
              String cycleSelector = rq.getCycleSelector();
              // A null cycle selector is a valid HashMap key; resubscribeList sends it as "".
              List<SubscriptionRequest> rqsForCycle = requestsPerCycle.get(cycleSelector);
              if (rqsForCycle == null) {
                rqsForCycle = new ArrayList<>();
                requestsPerCycle.put(cycleSelector, rqsForCycle);
              }
              rqsForCycle.add(rq);
            }
          }
        }
        for (Map.Entry<String, List<SubscriptionRequest>> rqsPerCycleEntry : requestsPerCycle.entrySet()) {
          String cycleSelector = rqsPerCycleEntry.getKey();
          List<SubscriptionRequest> rqsForCycle = rqsPerCycleEntry.getValue();
          resubscribeList(rqsForCycle, cycleSelector);
        }
        for (SubscriptionRequest rq : requestsWithContext) {
          resubscribe(rq);
        }

        result += "finished with " + disconnectedSubscriptions + " errors";
        state = CONNECTED;
      } catch (SystemException ex) {
        if ((ex instanceof COMM_FAILURE) || (ex instanceof TRANSIENT) || (ex instanceof NO_RESPONSE)
            || (ex instanceof TIMEOUT) || (ex instanceof OBJECT_NOT_EXIST)) {
          result += "failed: " + ex.getClass().getName();
          storedException = ex;
          if (ex instanceof OBJECT_NOT_EXIST) { // session closed
            warnSessionClosed();
          }
        } else {
          result += "unexpected exception: " + ex.getClass().getName();
        }
      } catch (Exception ex) {
        result += "unexpected exception: " + ex.getClass().getName();
      }
    } finally {
      lock.unlock();
    }
  }

  /**
   * Resends one subscription, with its context when it has one. On success it is marked CONNECTED
   * and may be told reconnected(). A UserException leaves it DISCONNECTED, raises the resend flag
   * and sends the handler an InternalException; SystemExceptions pass to the caller.
   */
  private void resubscribe(SubscriptionRequest rq) {
    long activityId = 0;
    String error = null;
    Data context = rq.getContext();
    lock.lock();
    try {
      LOGGER.info("resending single subscription (" + rq.getDeviceHandle().getDeviceName() + "/" + rq.getPropertyName() + ") to " + name);
      activityId = blockDetector.startActivity("Resubscribing to " + name);
      if (context == null) {
        conn.monitorOn(rq.toCorba());
      } else {
        DataEntry[] ctx = Converter.toCorba(context);
        conn.monitorOnWithContext(rq.toCorba(), ctx);
      }
      rq.setState(SubscriptionRequest.State.CONNECTED);
      if (NOTIFICATION_RECONNECTION) {
        try {
          rq.getReplyHandler().reconnected(rq);
        } catch (Exception e) { // catched client's exception
          LOGGER.warn("Exception occured in the client code in the RECONNECTED callback\n" + e);
        }
      }
    } catch (UserException ex) {
      error = ex.toString();
      LOGGER.warn("cannot resubscribe to " + rq.getDeviceHandle().getDeviceName() + "/" + rq.getPropertyName() + "/" + rq.getCycleSelector() + " on server '" + name + "'\n" + "    " + error);
      disconnectedSubscriptions = true;
      String message = ex.getMessage();
      // RBACNoPermission carries its text in the message field, which is used in place of
      // getMessage().
      if (ex instanceof RBACNoPermission) {
        RBACNoPermission np = (RBACNoPermission) ex;
        message = np.message;
      }
      InternalException internalEx = new InternalException("[RDA2] Cannot resubscribe : " + message + ", will try again later...", ex);
      try {
        rq.getReplyHandler().handleException(rq, internalEx);
      } catch (Exception e) {  // catched client's exception
        LOGGER.warn("[RDA2] Exception occured in the client code in the handleException callback\n" + e);
      }
    } finally {
      blockDetector.finishActivity(activityId);
      lock.unlock();
    }
  }

  /**
   * Builds a ListMonRequest from parallel arrays and matches results by index, reusing each
   * subscription's existing ID so that server replies still find it in the map. If the server
   * lacks list calls, it switches to one-by-one resends within the same call.
   */
  private void resubscribeList(List<SubscriptionRequest> rqs, String cycleSelector) {
    LOGGER.info("resending list subscription (" + rqs.size() + " entries) to " + name);

    int requestSize = rqs.size();
    ListMonRequest listRequest = new ListMonRequest();
    listRequest.ids = new int[requestSize];
    listRequest.deviceNames = new String[requestSize];
    listRequest.propertyNames = new String[requestSize];
    // CORBA doesn't allow null values
    listRequest.cycleSelector = (cycleSelector != null ? cycleSelector : "");
    for (int i = 0; i != requestSize; i++) {
      SubscriptionRequest rq = rqs.get(i);
      int id = rq.getId();
      listRequest.ids[i] = id;
      listRequest.deviceNames[i] = rq.getDeviceHandle().getDeviceName();
      listRequest.propertyNames[i] = rq.getPropertyName();
    }


    lock.lock();
    try {
      int errorCount = 0;
      if (serverHasArrayCalls) {
        long activityId = 0;
        try {
          activityId = blockDetector.startActivity("Resubscribing (list) to " + name);
          MonResult[] corbaResult = conn.listSubscribe(listRequest);

          int resultSize = corbaResult.length;
          if (resultSize != requestSize) {
            // error.
            LOGGER.warn("list subscribe at " + name + " returned result of wrong size, assuming all errors");
            // A result count that does not match is treated as a total failure. For example, 3
            // requests with 2 results counts 3 errors and marks none CONNECTED.
            errorCount = requestSize;
          } else {
            // process individual results
            for (int i = 0; i != resultSize; i++) {
              MonResult corbaElement = corbaResult[i];
              if (corbaElement.success) {
                SubscriptionRequest rq = rqs.get(i);
                rq.setState(SubscriptionRequest.State.CONNECTED);
                if (NOTIFICATION_RECONNECTION) {
                  try {
                    rq.getReplyHandler().reconnected(rq);
                  } catch (Exception e) { // catched client's exception
                    LOGGER.warn("Exception occured in the client code in the RECONNECTED callback\n" + e);
                  }
                }
              } else {
                SubscriptionRequest rq = rqs.get(i);
                LOGGER.info("list resubscription at " + name + " failed for "
                    + rq.getDeviceHandle().getDeviceName() + "/" + rq.getPropertyName()
                    + ", reason is " + corbaElement.errorCause);
                try {
                  rq.getReplyHandler().handleException(rq, new InternalException("[RDA2] Cannot resubscribe : " + corbaElement.errorCause + ", will try again later..."));
                } catch (Exception e) { // catched client's exception
                  LOGGER.warn("Exception occured in the client code in the handleException callback\n" + e);
                }
                errorCount++;
              }
            }
          }
        } catch (BAD_OPERATION e) {
          // A server without list operations answers BAD_OPERATION or "Not yet implemented."; the
          // flag is cleared for the rest of this object's life, and the fallback below runs at
          // once.
          serverHasArrayCalls = false;
        } catch (cern.cmw.corba.cmw.InternalException e) {
          if (e.message.equals("Not yet implemented.")) {
            serverHasArrayCalls = false;
          } else { // genuine exception
            LOGGER.error("Caught " + name + " exception while resubscribing (list), consider decreasing 'cmw.rda.resubscribeMaxSub' (current=" + RESUBSCRIBE_MAX_SUB + ").", e);
            errorCount = requestSize; // assume all errors
          }
        } catch (Exception e) { // this catches NoPermission as well
          result += "unexpected exception when resubscribing: " + e.getClass().getName();
          LOGGER.error("Caught " + name + " exception while resubscribing (list), consider decreasing 'cmw.rda.resubscribeMaxSub' (current=" + RESUBSCRIBE_MAX_SUB + ").", e);
          errorCount = requestSize; // assume all errors
        } finally {
          blockDetector.finishActivity(activityId);
        }
        if (errorCount > 0) {
          disconnectedSubscriptions = true;
        }
      } // serverHasArrayCalls

      if (!serverHasArrayCalls) {  // we must now fall back on individual calls
        for (SubscriptionRequest rq : rqs) {
          resubscribe(rq);
        }
      }
    } finally {
      lock.unlock();
    }

    // don't wait for all replies to come back because this will delay reacting to later updates.
    // let the reconnection listener handle replies.
  }

  /**
   * raise() always throws. BadParameter becomes InternalException, and NoPermission or IOError are
   * swallowed so that null is returned. NoConnection refreshes the state before it is rethrown,
   * and the other declared exceptions reach the caller.
   */
  String getClassName(String device) throws TimeOut, NoConnection, InternalException {
    String result = null;
    throwExceptionIfDown();

    long activityId = 0;
    try {
      activityId = blockDetector.startActivity("Getting class name from " + name);
      result = conn.getClassName(device);
      lastActive = System.currentTimeMillis();
    } catch (Exception ex) {
      try {
        raise(ex);
      } catch (BadParameter bp) {
        throw new InternalException(bp.getMessage());
      } catch (cern.cmw.NoPermission | IOError ignored) {
      } catch (NoConnection noc) {
        updateState();
        throw noc;
      }
    } finally {
      blockDetector.finishActivity(activityId);
    }
    return result;
  }

  public int getVersion(String component) throws NoConnection, InternalException {
    throwExceptionIfDown();
    try {
      return doGetVersion(component);
    } catch (Exception ex) {
      throw new InternalException("Unable to get version", ex);
    }
  }

  /**
   * Returns -1 when the server rejects the call with BAD_OPERATION or BadParameter, for example
   * when it does not know the component. Other errors reach the caller.
   */
  private int doGetVersion(String component) {
    int version = -1;
    long activityId = 0;
    try {
      activityId = blockDetector.startActivity("Getting version from " + name);
      version = conn.getVersion(component);
      lastActive = System.currentTimeMillis();
    } catch (BAD_OPERATION | cern.cmw.corba.cmw.BadParameter ex) {
      LOGGER.warn("Failed to obtain '" + component + "' version. Exception: " + ex);
    } finally {
      blockDetector.finishActivity(activityId);
    }
    return version;
  }

  /**
   * Synchronous read: a down connection gets one inline reconnect attempt, the context is filtered
   * to the token form this server understands, and a null context uses getNoContext.
   */
  Data get(DeviceHandle device, String propName, String cycleSelector, Data context)
      throws BadParameter, TimeOut, NoConnection, IOError, InternalException, cern.cmw.NoPermission {
    if (state == DISCONNECTED) {
      updateStateDisconnected();
    }

    context = TokenUtils.filterProperToken(context, serverRBACVersion);

    IOPoint iop = new IOPoint(device.getDeviceName(), propName, cycleSelector == null ? "" : cycleSelector);
    Data result = new Data();
    long activityId = 0;
    try {
      activityId = blockDetector.startActivity("Get on " + name);
      DataEntry[] data;
      if (context == null) {
        data = conn.getNoContext(iop);
      } else {
        data = conn.get(iop, Converter.toCorba(context));
      }
      lastActive = System.currentTimeMillis();
      Converter.fromCorba(result, data);

      return result;
    } catch (Exception ex) {
      try {
        // raise() always throws, so every failure leaves through it. A NoConnection first triggers
        // updateState so the session can be marked down, and the trailing return after the finally
        // block is not reached on failure.
        raise(ex);
      } catch (NoConnection noc) {
        updateState();
        throw noc;
      }
    } finally {
      blockDetector.finishActivity(activityId);
    }
    return result;
  }

  /**
   * Sends many reads in one call and writes the value or an exception onto each entry by index,
   * without throwing. Whole-call failures are written onto every entry.
   */
  void listGet(List<GetEntry> list, Data context) {
    if (setExceptionIfDown(list)) {
      return;
    }
    try {
      // check provided rba context and add rbac token
      context = TokenUtils.filterProperToken(context, serverRBACVersion);
    } catch (BadToken ex) {
      for (GetEntry e : list) {
        e.setException(ex);
      }
      return;
    }

    DataEntry[] corbaContext = Converter.toCorba(context);
    // change to cmw/corba/rda/GetRequest[]
    cern.cmw.corba.rda.GetRequest[] request = new cern.cmw.corba.rda.GetRequest[list.size()];
    for (int i = 0; i < list.size(); i++) {
      CommonEntry e = list.get(i);
      request[i] = new cern.cmw.corba.rda.GetRequest();
      request[i].iop = new IOPoint();
      request[i].iop.deviceName = e.getDeviceName();
      request[i].iop.propertyName = e.getPropertyName();
      request[i].iop.cycleSelector = e.getCycleSelector();
      // Servers below 20900, including an unknown version of -1, take the shared context only on
      // the first request and an empty one on the rest. For 3 entries that is ctx[0]=shared and
      // ctx[1..2]=empty. Newer servers get per-entry contexts plus the shared one separately.
      if (serverVersion < 20900) {
        request[i].ctx = i == 0 ? corbaContext : Converter.toCorba(new Data());
      } else {
        request[i].ctx = Converter.toCorba(e.getContext());
      }
    }

    lock.lock();
    try {
      if (serverHasArrayCalls) {
        long activityId = 0;
        try {
          LOGGER.debug("Calling listGet on " + name + " with " + list.size() + " parameters.");
          GetResult[] corbaResult;
          activityId = blockDetector.startActivity("Get (list) on " + name);
          if (serverVersion < 20900) {
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug("Calling OLD listGet on " + name + " with " + list.size() + " parameters.");
            }
            corbaResult = conn.listGet(request);
          } else {
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug("Calling NEW listGet on " + name + " with " + list.size() + " parameters.");
            }
            corbaResult = conn.listGetComplete(request, corbaContext);
          }
          lastActive = System.currentTimeMillis();
          if (corbaResult.length != list.size()) {
            // shouldn't happen
            InternalException ex = new InternalException("[RDA2] Unknown server error (bad reply size).");
            for (CommonEntry e : list) {
              e.setException(ex);
            }
            return;
          } else {
            // dispatch results
            for (int i = 0; i < list.size(); i++) {
              GetResult corbaElement = corbaResult[i];
              if (corbaElement.success) {
                list.get(i).setValue(Converter.fromCorba(corbaElement.value));
              } else {
                list.get(i).setException(new CmwException(corbaElement.errorCause));
              }
            }
          }
        } catch (BAD_OPERATION e) {
          // The fallback below runs in the same call, and every later listGet on this connection
          // goes straight to it.
          serverHasArrayCalls = false; // will try a fallback on individual get
        } catch (Exception ex) { // handle an exception that applies to all requests
          // Any other failure is taken as affecting the whole batch: the state is re-checked,
          // every entry gets the same CmwException, and no fallback is tried.
          updateState();
          String exMsg = "[RDA2] Exception when calling server: " + ex.getMessage();
          CmwException exception = new CmwException(exMsg);
          for (CommonEntry e : list) {
            e.setException(exception);
          }
          return;
        } finally {
          blockDetector.finishActivity(activityId);
        }
      }
      if (!serverHasArrayCalls) { // fallback on individual get()
        LOGGER.debug("listGet falling back to individual get on " + name);
        for (int i = 0; i != list.size(); i++) {
          GetEntry e = list.get(i);
          IOPoint iop = request[i].iop;
          long activityId = 0;
          try {
            activityId = blockDetector.startActivity("Get on " + name);
            DataEntry[] corbaData;
            if (context != null) {
              // With a shared context present, an entry's own context wins unless it is empty.
              // Without a shared context, getNoContext is used and entry contexts are not sent.
              DataEntry[] ctx = e.getContext().isEmpty() ? corbaContext : Converter.toCorba(e.getContext());
              corbaData = conn.get(iop, ctx);
            } else {
              corbaData = conn.getNoContext(iop);
            }
            Data d = new Data();
            Converter.fromCorba(d, corbaData);
            e.setValue(d);
          } catch (Exception ex) {
            try {
              // Failures are stored per entry and the loop goes on, so one bad property does not
              // stop the others.
              raise(ex);
            } catch (CmwException cmwEx) {
              e.setException(cmwEx);
            }
          } finally {
            blockDetector.finishActivity(activityId);
          }
        }
      }
    } finally {
      lock.unlock();
    }

    // don't wait for all replies to come back because this will delay reacting to later updates.
    // let the reconnection listener handle replies.
  }

  /**
   * Extracts the token form for this server's RBAC version before any remote call, so BadToken or
   * TokenExpired reaches the caller. The extracted token is kept even when sending fails, and
   * handleReconnection sends it again on the next session.
   */
  void setRBACToken(byte[] fullToken) throws BadToken, TokenExpired {
    long activityId = 0;
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Setting new token for connection " + name + ". Token description: " + TokenUtils.getTokenDescription(fullToken));
    }
    token = TokenUtils.extractProperToken(fullToken, serverRBACVersion);
    try {
      activityId = blockDetector.startActivity("Set RBAC token on " + name);
      setRBACToken();
    } catch (Exception ex) {
      try {
        LOGGER.warn("setRBACToken: unable to set new token on " + name + ": " + ex.getMessage());
        raise(ex);
      } catch (AccessDenied | BadParameter | TimeOut | IOError | InternalException ignore) {
      } catch (NoConnection noc) {
        updateState();
      }
    } finally {
      blockDetector.finishActivity(activityId);
    }
  }

  /**
   * Sends the current token as context data; with no token the context is sent without a token
   * entry. With no session it does nothing, and handleReconnection calls it once a session exists.
   */
  private void setRBACToken() throws cern.cmw.corba.cmw.InternalException, RBACNoPermission {
    if (conn == null) {
      return; // we'll set the token at reconnection
    }
    Data tokenData = new Data();
    if (token != null) {
      tokenData = TokenUtils.addTokenToCtx(tokenData, token);
    }
    long activityId = 0;
    try {
      conn.setRBACToken(Converter.toCorba(tokenData));
    } finally {
      blockDetector.finishActivity(activityId);
    }
  }

  /**
   * Synchronous write, built the same way as get(): one inline reconnect attempt, token filtering,
   * and setNoContext when there is no context.
   */
  void set(DeviceHandle device, String propName, String cycleSelector, Data value, Data context)
      throws BadParameter, TimeOut, NoConnection, IOError, InternalException, cern.cmw.NoPermission {
    if (state == DISCONNECTED) {
      updateStateDisconnected();
    }

    context = TokenUtils.filterProperToken(context, serverRBACVersion);

    IOPoint iop = new IOPoint(device.getDeviceName(), propName, cycleSelector == null ? "" : cycleSelector);
    long activityId = 0;
    try {
      activityId = blockDetector.startActivity("Set on " + name);
      if (context == null) {
        conn.setNoContext(iop, Converter.toCorba(value));
      } else {
        conn.set(iop, Converter.toCorba(context), Converter.toCorba(value));
      }
      lastActive = System.currentTimeMillis();
    } catch (Exception ex) {
      try {
        raise(ex);
      } catch (NoConnection noc) {
        updateState();
        throw noc;
      }
    } finally {
      blockDetector.finishActivity(activityId);
    }
  }

  /**
   * The write form of listGet, with the same version-based context layout, size check and
   * fallback. Only failures are written onto entries; successful entries are left unchanged.
   */
  void listSet(List<SetEntry> list, Data context) {
    if (setExceptionIfDown(list)) {
      return;
    }
    try {
      context = TokenUtils.filterProperToken(context, serverRBACVersion);
    } catch (BadToken ex) {
      for (SetEntry e : list) {
        e.setException(ex);
      }
      return;
    }
    DataEntry[] corbaContext = Converter.toCorba(context);
    // change to cmw/corba/rda/SetRequest[]
    cern.cmw.corba.rda.SetRequest[] request = new cern.cmw.corba.rda.SetRequest[list.size()];
    for (int i = 0; i < list.size(); i++) {
      SetEntry e = list.get(i);
      request[i] = new cern.cmw.corba.rda.SetRequest();
      request[i].iop = new IOPoint();
      request[i].iop.deviceName = e.getDeviceName();
      request[i].iop.propertyName = e.getPropertyName();
      request[i].iop.cycleSelector = e.getCycleSelector();
      request[i].value = Converter.toCorba(e.getValue());
      if (serverVersion < 20900) {
        request[i].ctx = i == 0 ? corbaContext : Converter.toCorba(new Data());
      } else {
        request[i].ctx = Converter.toCorba(e.getContext());
      }
    }

    lock.lock();
    try {
      if (serverHasArrayCalls) {
        long activityId = 0;
        try {
          LOGGER.debug("Calling listSet on " + name + " with " + list.size() + " parameters.");
          SetResult[] corbaResult;
          activityId = blockDetector.startActivity("Set (list) on " + name);
          if (serverVersion < 20900) {
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug("Calling OLD listSet on " + name + " with " + list.size() + " parameters.");
            }
            corbaResult = conn.listSet(request);
          } else {
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug("Calling NEW listSet on " + name + " with " + list.size() + " parameters.");
            }
            corbaResult = conn.listSetComplete(request, corbaContext);
          }
          lastActive = System.currentTimeMillis();
          if (corbaResult.length != list.size()) {
            // this should not happen
            InternalException ex = new InternalException("[RDA2] Unknown server error (bad reply size)");
            for (CommonEntry e : list) {
              e.setException(ex);
            }
            return;
          }
          // dispatch results
          for (int i = 0; i < list.size(); i++) {
            SetResult corbaElement = corbaResult[i];
            if (!corbaElement.success) {
              CmwException ex = new CmwException(corbaElement.errorCause);
              list.get(i).setException(ex);
            }
          }
        } catch (BAD_OPERATION e) {
          serverHasArrayCalls = false; // will try a fallback
        } catch (Exception ex) { // handle an exception that applies to all requests
          updateState();
          String exMsg = "[RDA2] Exception when calling server: " + ex.getMessage();
          CmwException exception = new CmwException(exMsg);
          for (CommonEntry e : list) {
            e.setException(exception);
          }
          return;
        } finally {
          blockDetector.finishActivity(activityId);
        }
      }
      if (!serverHasArrayCalls) { // fallback on individual set()
        LOGGER.debug("listSet falling back to individual get on " + name);
        for (int i = 0; i != list.size(); i++) {
          CommonEntry e = list.get(i);
          IOPoint iop = request[i].iop;
          long activityId = 0;
          try {
            activityId = blockDetector.startActivity("Set on " + name);
            if (context != null) {
              DataEntry[] ctx = e.getContext().isEmpty() ? corbaContext : Converter.toCorba(e.getContext());
              conn.set(iop, ctx, request[i].value);
            } else {
              conn.setNoContext(iop, request[i].value);
            }
          } catch (Exception ex) {
            try {
              raise(ex);
            } catch (CmwException cmwEx) {
              e.setException(cmwEx);
            }
          } finally {
            blockDetector.finishActivity(activityId);
          }
        }
      }
    } finally {
      lock.unlock();
    }
  }

  SubscriptionRequest monitorOn(DeviceHandle dh, String prop, String cs, boolean onChange, ReplyHandler rh, Data context)
      throws BadParameter, NoConnection, TimeOut, IOError, InternalException, cern.cmw.NoPermission {

    // Held across ID allocation, registration and the send, so the new ID cannot be handed out
    // twice. The subscription is in the map before the server is asked, so an early update finds
    // it.
    lock.lock();
    try {
      if (state == DISCONNECTED) {
        updateStateDisconnected();
      }

      context = TokenUtils.filterProperToken(context, serverRBACVersion);

      Integer id = getRequestId();
      SubscriptionRequest rq = new SubscriptionRequest(dh, prop, cs, rh, this, onChange, id, context);
      subscriptions.put(id, rq);
      sendMonRequest(rq, context);
      return rq;
    } finally {
      lock.unlock();
    }
  }

  /**
   * Removes the subscription again when the send fails, so a failed monitorOn leaves nothing
   * registered. raise() then reports the error, after a state refresh for NoConnection.
   */
  private void sendMonRequest(SubscriptionRequest rq, Data context) throws BadParameter, NoConnection, TimeOut, IOError, InternalException, cern.cmw.NoPermission {
    long activityId = 0;
    lock.lock();
    try {
      activityId = blockDetector.startActivity("Send monitoring request to " + name);
      if (context == null) {
        conn.monitorOn(rq.toCorba());
      } else {
        conn.monitorOnWithContext(rq.toCorba(), Converter.toCorba(context));
      }
      lastActive = System.currentTimeMillis();
    } catch (Exception ex) { // caught some exception
      subscriptions.remove(rq.toCorba().id);
      try {
        raise(ex);
      } catch (NoConnection noc) {
        updateState();
        throw noc;
      }
    } finally {
      blockDetector.finishActivity(activityId);
      lock.unlock();
    }
  }

  /**
   * Subscribes a batch, writing failures onto entries; whole-call failures are also thrown after
   * translation. Servers below 20900 get one ListMonRequest with a single cycle selector, and
   * newer servers get per-entry MonCompleteRequests.
   */
  void listSubscribe(List<SubscriptionEntry> list, Data context)
      throws BadToken, AccessDenied, TokenExpired, BadParameter, TimeOut,
      IOError, InternalException, NoConnection {

    if (setExceptionIfDown(list)) {
      return;
    }

    try {
      context = TokenUtils.filterProperToken(context, serverRBACVersion);
    } catch (BadToken ex) {
      BadToken exception = new BadToken("[RDA2] Bad token: " + ex.getMessage());
      for (SubscriptionEntry e : list) {
        e.setException(exception);
      }
      return;
    }
    int requestSize = list.size();

    lock.lock();
    try {
      if (serverVersion < 20900) {
        ListMonRequest listRequest = new ListMonRequest();
        listRequest.ids = new int[requestSize];
        listRequest.deviceNames = new String[requestSize];
        listRequest.propertyNames = new String[requestSize];
        // The old protocol has one cycle selector per list, so the first entry's selector is used
        // for every subscription in the batch.
        listRequest.cycleSelector = list.get(0).getCycleSelector();
        for (int i = 0; i < requestSize; i++) {
          CommonEntry e = list.get(i);
          listRequest.ids[i] = getRequestId();
          listRequest.deviceNames[i] = e.getDeviceName();
          listRequest.propertyNames[i] = e.getPropertyName();
        }

        List<SubscriptionRequest> requests = new ArrayList<SubscriptionRequest>(requestSize);
        for (int i = 0; i != requestSize; i++) {
          SubscriptionEntry e = list.get(i);
          int id = listRequest.ids[i];
          ServerConnection serverCon = this;
          SubscriptionRequest rq = new SubscriptionRequest(e.getDeviceHandle(), e.getPropertyName(), listRequest.cycleSelector, e.getReplyHandler(), serverCon, e.getOnChange(), id, context);
          e.setSubscriptionRequest(rq);
          requests.add(rq);
          subscriptions.put(id, rq);
        }

        if (serverHasArrayCalls && serverVersion < 20800) {
          LOGGER.debug("Testing the server for array calls on " + name);
          // try an empty server call to correctly check if listSubscribe is available on the server.
          // normal bad parameter exceptions are "eaten" because listSubscribe with an empty request
          // should not in any case create a genuine bad parameter exception. (There is nothing to analyse.)
          boolean otherException = false;
          Exception exc = null;
          long activityId = 0;
          try {
            activityId = blockDetector.startActivity("Unsubscribe (list) on " + name);
            int[] emptyIds = new int[0];
            conn.listUnsubscribe(emptyIds);
            LOGGER.debug(name + " has array calls.");
          } catch (BAD_OPERATION e) {
            serverHasArrayCalls = false;
            LOGGER.debug(name + " does not have array calls.");
          } catch (cern.cmw.corba.cmw.InternalException e) {
            if (e.message.equals("Not yet implemented.")) {
              serverHasArrayCalls = false;
              LOGGER.debug(name + " does not have array calls.");
            } else {
              otherException = true;
              exc = e;
            }
          } catch (Exception e) { // including NoPermission
            // can be symptom of genuine exceptions (without a connection)
            otherException = true;
            exc = e;
          } finally {
            blockDetector.finishActivity(activityId);
          }

          // Anything other than a missing-operation answer is a real failure. The subscriptions
          // just registered are removed and raise() throws, after a state refresh for
          // NoConnection.
          if (otherException) {
            LOGGER.debug(name + " - cannot establish if it has array calls: " + exc);
            // in all other cases: remove them from request map & rethrow
            for (int i = 0; i != requestSize; i++) {
              int id = listRequest.ids[i];
              subscriptions.remove(id);
            }
            try {
              raise(exc);
            } catch (NoConnection noc) {
              updateState();
              throw noc;
            }
          }
        } // verification that listSubscribe is implemented on the server

        // Below 20800 the old list call cannot carry a context. For example, version 20700 with a
        // non-empty context uses the one-by-one loop below.
        if (serverHasArrayCalls && (context.isEmpty() || serverVersion >= 20800)) {
          long activityId = 0;
          try {
            LOGGER.debug("Calling listSubscribe on " + name + " with " + requestSize + " parameters.");
            MonResult[] corbaResult;
            activityId = blockDetector.startActivity("Subscribe (list) on " + name);
            if (!context.isEmpty()) {
              if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Calling OLD listSubscribeWithContext on " + name + " with " + requestSize + " parameters.");
              }
              corbaResult = conn.listSubscribeWithContext(listRequest, Converter.toCorba(context));
            } else {
              if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Calling OLD listSubscribe on " + name + " with " + requestSize + " parameters.");
              }
              corbaResult = conn.listSubscribe(listRequest);
            }
            lastActive = System.currentTimeMillis();
            int resultSize = corbaResult.length;
            if (resultSize != requestSize) {
              // this should not happen
              for (int id : listRequest.ids) {
                subscriptions.remove(id);
              }
              InternalException ex = new InternalException("[RDA2] Unknown server error (bad reply size).");
              for (CommonEntry e : list) {
                e.setException(ex);
              }
              return;
            }
            for (int i = 0; i != resultSize; i++) {
              MonResult corbaElement = corbaResult[i];
              // Only the failed index is unregistered and marked; successful entries keep their
              // SubscriptionRequest and stay registered.
              if (!corbaElement.success) {
                int id = listRequest.ids[i];
                subscriptions.remove(id);
                CmwException ex = new CmwException(corbaElement.errorCause);
                list.get(i).setException(ex);
              }
            }
          } catch (Exception e) {
            // Whole-call failure: every subscription from this batch is unregistered, every entry
            // gets a CmwException, and raise() also throws the translated exception to the caller.
            LOGGER.debug(name + " exception with listSubscribe: " + e);
            for (int id : listRequest.ids) {
              subscriptions.remove(id);
            }
            CmwException ie = new CmwException(e.getMessage(), e);
            for (CommonEntry entry : list) {
              entry.setException(ie);
            }
            try {
              raise(e);
            } catch (NoConnection noc) {
              updateState();
              throw noc;
            }
          } finally {
            blockDetector.finishActivity(activityId);
          }
          return;
        } // array calls are used if it's supported.
        // not used for context subscribe unless listSubscribe is implemented on server

        // go one by one to get the higher level exceptions (as in before single call implementation)
        LOGGER.debug("listSubscribe falling back to monitorOn on " + name);
        // One monitorOn per entry. A NoConnection stops the batch: the current and all later
        // entries are unregistered and marked, and the method returns without throwing. Any other
        // error affects only its own entry.
        for (int i = 0; i != requestSize; i++) {
          long activityId = 0;
          SubscriptionRequest rq = requests.get(i);
          try {
            activityId = blockDetector.startActivity("MonitorOn on " + name);
            if (!context.isEmpty()) {
              conn.monitorOnWithContext(rq.toCorba(), Converter.toCorba(context));
            } else {
              conn.monitorOn(rq.toCorba());
            }
          } catch (Exception ex) { // caught some exception
            try {
              raise(ex);
            } catch (NoConnection noc) {
              // if the connection has been lost, abort the subscriptions and throw an exception
              for (int j = i; j != requestSize; j++) {
                SubscriptionRequest rq2 = requests.get(j);
                subscriptions.remove(rq2.getId());
                CommonEntry e = list.get(j);
                e.setException(noc);
              }
              updateState();
              return;
            } catch (CmwException e2) {
              subscriptions.remove(rq.getId());
              CommonEntry e = list.get(i);
              e.setException(new CmwException(e2.getMessage(), e2));
            }
          } finally {
            blockDetector.finishActivity(activityId);
          }
        }

      } else {  // server version 290

        // Newer servers take each entry's selector, onChange flag and context in its own
        // MonCompleteRequest, so one batch may mix cycle selectors.
        MonCompleteRequest[] listRequest = new MonCompleteRequest[requestSize];
        for (int i = 0; i < requestSize; i++) {
          listRequest[i] = new MonCompleteRequest();
          SubscriptionEntry e = list.get(i);
          listRequest[i].id = getRequestId();
          listRequest[i].iop = new IOPoint();
          listRequest[i].iop.deviceName = e.getDeviceName();
          listRequest[i].iop.propertyName = e.getPropertyName();
          listRequest[i].iop.cycleSelector = e.getCycleSelector();
          listRequest[i].onChange = e.getOnChange();
          listRequest[i].ctx = Converter.toCorba(e.getContext());
        }

        List<SubscriptionRequest> requests = new ArrayList<SubscriptionRequest>(requestSize);
        for (int i = 0; i != requestSize; i++) {
          SubscriptionEntry e = list.get(i);
          int id = listRequest[i].id;
          ServerConnection serverCon = this;
          Data ctx = context;
          try {
            // A subscription keeps its entry's filtered context when there is one, and otherwise
            // the shared context; a BadToken while filtering also falls back to the shared
            // context.
            if (!e.getContext().isEmpty()) {
              ctx = TokenUtils.filterProperToken(e.getContext(), serverRBACVersion);
            }
          } catch (cern.cmw.BadToken e1) {
            ctx = context;
          }
          SubscriptionRequest rq = new SubscriptionRequest(e.getDeviceHandle(), e.getPropertyName(), e.getCycleSelector(), e.getReplyHandler(), serverCon, e.getOnChange(), id, ctx);
          requests.add(rq);
          e.setSubscriptionRequest(rq);
          subscriptions.put(id, rq);
        }

        long activityId = 0;
        try {
          LOGGER.debug("Calling listSubscribe(Complete) on " + name + " with " + requestSize + " parameters.");
          activityId = blockDetector.startActivity("Subscribe (list) on " + name);
          MonResult[] corbaResult = conn.listSubscribeComplete(listRequest, Converter.toCorba(context));
          lastActive = System.currentTimeMillis();
          int resultSize = corbaResult.length;
          if (resultSize != requestSize) {
            // this should not happen
            for (MonCompleteRequest monCompReq : listRequest) {
              subscriptions.remove(monCompReq.id);
            }
            InternalException ex = new InternalException("[RDA2] Unknown server error (bad reply size).");
            for (CommonEntry e : list) {
              e.setException(ex);
            }
            return;
          }
          for (int i = 0; i != resultSize; i++) {
            MonResult corbaElement = corbaResult[i];
            if (!corbaElement.success) {
              int id = listRequest[i].id;
              subscriptions.remove(id);
              CmwException ex = new CmwException(corbaElement.errorCause);
              list.get(i).setException(ex);
            }
          }
        } catch (Exception e) {
          LOGGER.debug(name + " exception with listSubscribe: " + e);
          for (MonCompleteRequest monCompReq : listRequest) {
            subscriptions.remove(monCompReq.id);
          }
          CmwException ie = new CmwException(e.getMessage(), e);
          for (CommonEntry entry : list) {
            entry.setException(ie);
          }
          try {
            raise(e);
          } catch (NoConnection noc) {
            updateState();
            throw noc;
          }
        } finally {
          blockDetector.finishActivity(activityId);
        }
      } // end server version 290
    } finally {
      lock.unlock();
    }
  }

  /**
   * Cancels a subscription. An unknown one gives BadParameter, for example on a second cancel.
   * While still down, the remote call is skipped but the subscription is removed and told
   * cancelled().
   */
  void monitorOff(SubscriptionRequest srq) throws BadParameter, TimeOut {
    lock.lock();
    try {
      if (state == DISCONNECTED) { // this would generate an exception below, so we try to reestablish first
        updateStateDisconnected();
      }
      if (!subscriptions.containsValue(srq)) {
        throw new BadParameter();
      }

      int id = srq.toCorba().id;
      if (state == CONNECTED) { // if disconnected, then cancel the request identifier anyway
        long activityId = 0;
        try {
          activityId = blockDetector.startActivity("MonitorOff on " + name);
          conn.monitorOff(id);
          lastActive = System.currentTimeMillis();
        } catch (Exception ex) { // caught exception while unsubscribing
          try {
            raise(ex);
          } catch (cern.cmw.NoPermission | IOError ignored) {
          } catch (NoConnection noc) {
            updateState(); // refresh state
          } catch (InternalException iex) {
            // Thrown before the local removal, so the subscription stays registered; a TimeOut or
            // BadParameter from raise() also leaves it registered.
            throw new CmwInternalError("[RDA2] Unable to cancel subscription: " + iex);
          }
        } finally {
          blockDetector.finishActivity(activityId);
        }
      }
      subscriptions.remove(id);
      try {
        srq.getReplyHandler().cancelled(srq);
      } catch (Exception e) { // caught client's exception
        LOGGER.warn("Exception occured in the client code in the cancelled callback\n" + e);
      }
    } finally {
      lock.unlock();
    }
  }

  /**
   * Cancels a batch; entries without a SubscriptionRequest are skipped. When the connection is
   * down, entries get NoConnection and nothing is removed. Otherwise the list call is tried, or
   * individual monitorOff calls, and then local removal and cancelled() callbacks follow.
   */
  void listUnsubscribe(List<SubscriptionEntry> list) throws CmwInternalError {
    if (setExceptionIfDown(list)) {
      return;
    }

    ArrayList<Integer> validRequestIds = new ArrayList<Integer>(list.size());
    for (int i = 0; i < list.size(); i++) {
      SubscriptionEntry subEntry = list.get(i);
      SubscriptionRequest subRequest = subEntry.getSubscriptionRequest();
      if (subRequest != null) {
        validRequestIds.add(subRequest.getId());
      }
    }
    int[] requestIds = new int[validRequestIds.size()];
    for (int i = 0; i < validRequestIds.size(); i++) {
      requestIds[i] = validRequestIds.get(i).intValue();
    }


    lock.lock();
    try {
      if (serverHasArrayCalls) {
        boolean otherException = false;
        Exception exc = null;

        long activityId = 0;
        try {
          LOGGER.debug("Calling listUnsubscribe on " + name + " with " + requestIds.length + " requests.");
          activityId = blockDetector.startActivity("Unsubscribe (list) on " + name);
          conn.listUnsubscribe(requestIds);
          lastActive = System.currentTimeMillis();
        } catch (BAD_OPERATION e) {
          serverHasArrayCalls = false;
        } catch (cern.cmw.corba.cmw.InternalException e) {
          if (e.message.equals("Not yet implemented.")) {
            serverHasArrayCalls = false;
          } else {
            otherException = true;
            exc = e;
          }
        } catch (Exception e) { // including NoPermission
          otherException = true;
          exc = e;
        } finally {
          blockDetector.finishActivity(activityId);
        }

        if (otherException) {
          // can be symptom of genuine exceptions (without a connection)
          try {
            raise(exc);
          } catch (cern.cmw.NoPermission | IOError ignored) {
          } catch (NoConnection noc) {
            updateState(); // refresh status
          } catch (InternalException iex) {
            // Escapes before the local removal below, so the subscriptions stay registered and
            // their handlers are not told cancelled().
            throw new CmwInternalError("[RDA2] Unable to cancel subscription: " + iex);
          } catch (Exception ignored) {
          }
        }
      }

      if (!serverHasArrayCalls) {  // fallback on individual unsubscribe
        LOGGER.debug("listUnsubscribe falling back to monitorOff on " + name);
        for (SubscriptionEntry entry : list) {
          SubscriptionRequest subRequest = entry.getSubscriptionRequest();
          if (subRequest == null) {
            continue;
          }
          int id = subRequest.getId();

          long activityId = 0;
          try {
            activityId = blockDetector.startActivity("MonitorOff on " + name);
            // Errors from single cancels are ignored, because the subscription is removed locally
            // below whatever the server answered.
            conn.monitorOff(id);
          } catch (Exception ex) { // caught exception during unsubscribe
            // not interested what the exception actually is.
          } finally {
            blockDetector.finishActivity(activityId);
          }
        }
      }

      // remove all requests from subscriptions list
      for (int i = 0; i < requestIds.length; i++) {
        subscriptions.remove(requestIds[i]);
      }
      for (int i = 0; i < list.size(); i++) {
        try {
          SubscriptionRequest subRequest = list.get(i).getSubscriptionRequest();
          if (subRequest != null) {
            subRequest.getReplyHandler().cancelled(subRequest);
          }
        } catch (Exception ex) { // caught client's exception
          LOGGER.warn("Exception occured in the client code in the cancelled callback\n" + ex);
        }
      }
    } finally {
      lock.unlock();
    }
  }

  /**
   * Turns CORBA user and system exceptions into CMW exceptions and always throws. Protocol
   * exceptions are checked first, then timeouts, lost sessions and ORB resource errors; anything
   * left, including an RBAC type outside 0 to 2, becomes CmwInternalError.
   */
  private void raise(Exception ex) throws BadParameter, TimeOut, NoConnection,
      IOError, InternalException, BadToken, AccessDenied, TokenExpired {


    if (ex instanceof cern.cmw.corba.cmw.BadParameter) {
      cern.cmw.corba.cmw.BadParameter bp = (cern.cmw.corba.cmw.BadParameter) ex;
      throw new BadParameter(bp.message);
    } else if (ex instanceof cern.cmw.corba.cmw.IOError) {
      cern.cmw.corba.cmw.IOError io = (cern.cmw.corba.cmw.IOError) ex;
      Data data = null;
      // An empty detail sequence gives null data rather than an empty Data.
      if (io.detail.length > 0) {
        data = Converter.fromCorba(io.detail);
      }
      throw new IOError(io.category, io.code, io.message, data);
    } else if (ex instanceof cern.cmw.corba.cmw.InternalException) {
      cern.cmw.corba.cmw.InternalException ie = (cern.cmw.corba.cmw.InternalException) ex;
      throw new InternalException(ie.message);
    } else if (ex instanceof RBACNoPermission) {
      RBACNoPermission noPerm = (RBACNoPermission) ex;
      switch (noPerm.type.value()) {
        case 0: // access denied
          throw new AccessDenied(noPerm.message);
        case 1: // bad token
          throw new BadToken(noPerm.message);
        case 2: // token expired
          throw new TokenExpired(noPerm.message);
      }
    } else if ((ex instanceof NO_RESPONSE) || (ex instanceof TIMEOUT)) {
      throw new TimeOut();
    } else if ((ex instanceof COMM_FAILURE) || (ex instanceof TRANSIENT)
        || (ex instanceof OBJECT_NOT_EXIST)) {
      throw new NoConnection(makeErrorMessage(ex));
    } else if ((ex instanceof NO_MEMORY) || (ex instanceof IMP_LIMIT)
        || (ex instanceof NO_RESOURCES) || (ex instanceof FREE_MEM)
        || (ex instanceof INTERNAL) || (ex instanceof PERSIST_STORE)
        || (ex instanceof BAD_OPERATION)) {
      throw new InternalException("[RDA2] Unexpected ORB error: " + ex.toString());
    }
    throw new CmwInternalError("[RDA2] Unexpected exception: " + ex.toString());
  }

  // get the next available ID in a thread-safe fashion
  private Integer getRequestId() {
    Integer id;
    lock.lock();
    try {
      // Skips IDs still held by a subscription or pending request. With 5 and 6 in use and the
      // counter at 5, it returns 7 and leaves the counter at 8. After Integer.MAX_VALUE the
      // counter wraps to negative values and the skip still applies.
      do {
        id = nextRequestId++;
      } while (subscriptions.containsKey(id) || pendingRequests.containsKey(id));
    } finally {
      lock.unlock();
    }
    return id;
  }

  /**
   * Asynchronous read: the reply arrives later through handleReply. The request is returned even
   * when sending failed without InternalException; it stays in pendingRequests until tick's
   * timeout or handleDisconnection fails it.
   */
  GetRequest get(DeviceHandle dh, String prop, String cs, Data ctx, ReplyHandler rh)
      throws InternalException, BadToken {

    ctx = TokenUtils.filterProperToken(ctx, serverRBACVersion);

    GetRequest rq = createGetRequest(dh, prop, cs, ctx, rh);
    sendGetRequest(rq);
    return rq;
  }

  SetRequest set(DeviceHandle dh, String prop, String cs, Data ctx, ReplyHandler rh, Data value)
      throws InternalException, BadToken {

    ctx = TokenUtils.filterProperToken(ctx, serverRBACVersion);

    SetRequest rq = createSetRequest(dh, prop, cs, ctx, rh, value);
    sendSetRequest(rq);
    return rq;
  }

  GetRequest createGetRequest(DeviceHandle dh, String prop, String cs, Data ctx, ReplyHandler rh) {
    return new GetRequest(dh, prop, cs, ctx, rh, this);
  }

  SetRequest createSetRequest(DeviceHandle dh, String prop, String cs, Data ctx, ReplyHandler rh, Data value) {
    return new SetRequest(dh, prop, cs, ctx, rh, this, value);
  }

  /**
   * Registers the request before calling the server, because the reply can arrive on another
   * thread before takeGetRequest returns. The timestamp in seconds is what tick() ages.
   */
  private void sendGetRequest(GetRequest rq) throws InternalException {
    DataEntry[] ctx;
    if (rq.getContext() == null) {
      ctx = new DataEntry[0];
    } else {
      ctx = Converter.toCorba(rq.getContext());
    }
    IOPoint iop = new IOPoint(rq.getDeviceHandle().getDeviceName(),
        rq.getPropertyName(), rq.getCycleSelector() == null ? "" : rq.getCycleSelector());
    Integer id = getRequestId();
    cern.cmw.corba.rda.GetRequest crq = new cern.cmw.corba.rda.GetRequest(id.intValue(), iop, ctx);

    lock.lock();
    try {
      pendingRequests.put(id, rq);
      long activityId = 0;
      try {
        activityId = blockDetector.startActivity("Take get request on " + name);
        conn.takeGetRequest(crq);
        lastActive = System.currentTimeMillis();
        rq.timestamp = (int) (lastActive / 1000);
      } catch (Exception ex) { // caught some exception
        try {
          raise(ex);
        } catch (BadParameter | TimeOut | IOError | cern.cmw.NoPermission ignored) {
        } catch (NoConnection noc) {
          updateState();
        }
      } finally {
        blockDetector.finishActivity(activityId);
      }
    } finally {
      lock.unlock();
    }
  }

  /**
   * The write form of sendGetRequest, with the same registration order, timestamp and swallowed
   * errors.
   */
  private void sendSetRequest(SetRequest rq) throws InternalException {
    DataEntry[] ctx;
    if (rq.getContext() == null) {
      ctx = new DataEntry[0];
    } else {
      ctx = Converter.toCorba(rq.getContext());
    }
    IOPoint iop = new IOPoint(rq.getDeviceHandle().getDeviceName(),
        rq.getPropertyName(), rq.getCycleSelector() == null ? "" : rq.getCycleSelector());
    DataEntry[] value = Converter.toCorba(rq.getValue());
    Integer id = getRequestId();
    cern.cmw.corba.rda.SetRequest crq = new cern.cmw.corba.rda.SetRequest(id.intValue(), iop, ctx, value);

    lock.lock();
    try {
      pendingRequests.put(id, rq);
      long activityId = 0;
      try {
        activityId = blockDetector.startActivity("Take set request on " + name);
        conn.takeSetRequest(crq);
        lastActive = System.currentTimeMillis();
        rq.timestamp = (int) (lastActive / 1000);
      } catch (Exception ex) {
        try {
          raise(ex);
        } catch (BadParameter | TimeOut | IOError | cern.cmw.NoPermission ignored) {
        } catch (NoConnection noc) {
          updateState();
        }
      } finally {
        blockDetector.finishActivity(activityId);
      }
    } finally {
      lock.unlock();
    }

    // Set is asynchronous in the protocol, so the confirmation will come
    // later via callback.
  }

  // name of the reply type, null if unknown
  private String replyType(Reply rep) {
    // Returns null for any type not listed, and handleReply discards such replies.
    String result = null;
    switch (rep.type.value()) {
      case ReplyType._DONE:
        result = "DONE";
        break;
      case ReplyType._VALUE:
        result = "VALUE";
        break;
      case ReplyType._BAD_PARAMETER:
        result = "BAD_PARAMETER";
        break;
      case ReplyType._IO_ERROR:
        result = "IO_ERROR";
        break;
      case ReplyType._INTERNAL_EXCEPTION:
        result = "INTERNAL_EXCEPTION";
        break;
      case ReplyType._RBAC_NO_PERMISSION:
        result = "RBAC_NO_PERMISSION";
        break;
      case ReplyType._LOST_UPDATES:
        result = "LOST_UPDATES";
        break;
    }
    return result;
  }

  private String requestType(Request rq) {
    String result = null;
    if (rq instanceof GetRequest) {
      result = "get";
    } else if (rq instanceof SetRequest) {
      result = "set";
    } else if (rq instanceof SubscriptionRequest) {
      result = "subscription";
    }
    return result;
  }

  /**
   * Routes one server reply. LOST_UPDATES goes to every subscription; other replies are matched by
   * ID, first among subscriptions, then among GET/SET requests. Error replies must carry their
   * fields or are dropped, and a GET/SET request is removed from pendingRequests once its reply
   * has been handled.
   */
  @Override
  public void handleReply(Reply rep) {

    String replyTypeName = replyType(rep);
    if (replyTypeName == null) {
      LOGGER.warn("reply [" + rep.id + "] from '" + name
          + "' discarded: illegal reply type = " + rep.type.value());
      return;
    }

    if (rep.type == ReplyType.LOST_UPDATES) {
      dispatchLostUpdates(rep);
      return;
    }

    int id = rep.id;
    Request rq = subscriptions.get(id);
    if (rq == null) { // not in subscription list, let's check GET/SET list
      rq = pendingRequests.get(id);
    }

    // A reply for a request that was already timed out, cancelled or failed by a disconnection
    // ends here.
    if (rq == null) { // this should never happen, but who knows
      LOGGER.warn("reply [" + rep.id + "] from '" + name + "' discarded: can't find matching request");
      return;
    }

    Data data = Converter.fromCorba(rep.body);
    String msg = null;
    String cat = null;
    String rbac_error_type = null;
    int code = 0;
    boolean noCode = true;
    int lostCount = 0;
    boolean noLostCount = true;

    // Error replies must carry "rda.emsg". IO_ERROR also needs "rda.ecat" and "rda.enum", and
    // RBAC_NO_PERMISSION needs "rda.rbac.etype" and "rda.enum". A reply missing any of these
    // returns early and leaves its GET/SET request pending until tick's timeout.
    if (rep.type.value() != ReplyType._DONE && rep.type.value() != ReplyType._VALUE) {
      // it's an exception, must extract infos or discard reply
      cern.cmw.DataEntry de = data.get("rda.emsg");
      if (de != null) {
        try {
          msg = de.extractString();
        } catch (Exception e) {
        }
      }
      if (msg == null) {
        LOGGER.warn("reply [" + rep.id + "] of type " + replyTypeName + " from '" + name
            + "' discarded: no error message");
        return;
      }

      if (rep.type.value() == ReplyType._LOST_UPDATES) {
        de = data.get("rda.lost.count");
        if (de != null) {
          try {
            lostCount = de.extractInt();

            noLostCount = false;
          } catch (Exception e) {
          }
        }
        if (noLostCount) {
          LOGGER.warn("reply [" + rep.id + "] of type " + replyTypeName + " from '" + name
              + "' discarded: no lost count");
          return;
        }
      }

      if (rep.type.value() == ReplyType._RBAC_NO_PERMISSION) {
        de = data.get("rda.rbac.etype");
        if (de != null) {
          try {
            rbac_error_type = de.extractString();
          } catch (Exception e) {
          }
        }
        de = data.get("rda.enum");
        if (de != null) {
          try {
            code = de.extractInt();
            noCode = false;
          } catch (Exception e) {
          }
        }
        if (noCode) {
          LOGGER.warn("reply [" + rep.id + "] of type " + replyTypeName + " from '" + name
              + "' discarded: no error code");
          return;
        }
        if (rbac_error_type == null) {
          LOGGER.warn("reply [" + rep.id + "] of type " + replyTypeName + " from '" + name
              + "' discarded: no rbac error type");
          return;
        }
      }

      // if IO Error, extract and remove error category and code
      // from user's data
      if (rep.type.value() == ReplyType._IO_ERROR) {
        de = data.get("rda.ecat");
        if (de != null) {
          try {
            cat = de.extractString();
          } catch (Exception e) {
          }
        }
        de = data.get("rda.enum");
        if (de != null) {
          try {
            code = de.extractInt();
            noCode = false;
          } catch (Exception e) {
          }
        }
        if (cat == null) {
          LOGGER.warn("reply [" + rep.id + "] of type " + replyTypeName + " from '" + name
              + "' discarded: no error category");
          return;
        }
        if (noCode) {
          LOGGER.warn("reply [" + rep.id + "] of type " + replyTypeName + " from '" + name
              + "' discarded: no error code");
          return;
        }
      }
      // remove private RDA tags
      data.remove("rda.emsg");
      data.remove("rda.ecat");
      data.remove("rda.enum");
      data.remove("rda.rbac.etype");
      data.remove("rda.lost.count");
    }

    // we have everything we need, must now call the right handler callback

    ReplyHandler rh = rq.getReplyHandler();
    boolean badType = false;

    try {
      switch (rep.type.value()) {
        // DONE is valid only for a set, and VALUE only for a get or a subscription; a mismatch is
        // logged and discarded, but a GET/SET request is still removed below.
        case ReplyType._DONE:
          if (rq instanceof SetRequest) {
            rh.done((SetRequest) rq);
          } else {
            badType = true;
          }
          break;
        case ReplyType._VALUE:
          if (rq instanceof SetRequest) {
            badType = true;
          } else {
            rh.handleReply(rq, data);
          }
          break;
        case ReplyType._IO_ERROR:
          rh.handleException(rq, new IOError(cat, code, msg, data.isEmpty() ? null : data));
          break;
        case ReplyType._BAD_PARAMETER:
          rh.handleException(rq, new BadParameter(msg));
          break;
        case ReplyType._INTERNAL_EXCEPTION:
          rh.handleException(rq, new InternalException(msg));
          break;
        case ReplyType._RBAC_NO_PERMISSION:
          // The type text must match one of the three strings exactly; any other value delivers
          // nothing to the handler.
          if (rbac_error_type.equals("ACCESS_DENIED")) {
            rh.handleException(rq, new AccessDenied(msg, code));
          }
          if (rbac_error_type.equals("BAD_TOKEN")) {
            rh.handleException(rq, new BadToken(msg, code));
          }
          if (rbac_error_type.equals("TOKEN_EXPIRED")) {
            rh.handleException(rq, new TokenExpired(msg, code));
          }
          break;
        case ReplyType._LOST_UPDATES:
          // check whether it needs to be dispatched 
          if (isHandlingLostUpdates(msg)) {
            rh.handleException(rq, new LostUpdates(msg, lostCount));
          } else {
            LOGGER.info("Skipped dispatching lost updates information '{}'.", msg);
          }
          break;
      }
      if (badType) {
        LOGGER.warn("reply [" + rep.id + "] of type " + replyTypeName + " from '" + name
            + "' discarded: bad reply type for " + requestType(rq) + " request");
      }
    } catch (Exception e) { // caught client's exception
      LOGGER.warn("Exception occured in the client code in the handleException callback\n" + e);
    }

    // Subscriptions stay registered for further updates; GET/SET requests are finished by this one
    // reply.
    if (!(rq instanceof SubscriptionRequest)) { // remove GET/SET request
      lock.lock();
      try {
        pendingRequests.remove(id);
      } finally {
        lock.unlock();
      }
    }
  }
  
  /**
   * Handles dispatching lost updates information.
   */
  private void dispatchLostUpdates(Reply rep) {
    
    // Sends one LostUpdates to every registered subscription, not only to rep.id. A missing
    // message becomes "", which isHandlingLostUpdates accepts with a warning, and a missing count
    // becomes 0. A TypeMismatch while reading the fields is logged and nothing is dispatched.
    Data data = Converter.fromCorba(rep.body);
    cern.cmw.DataEntry de = data.get("rda.emsg");
    try {
      String msg = de != null ? de.extractString() : "";
      de = data.get("rda.lost.count");
      int number = de != null ? de.extractInt() : 0;
      if (isHandlingLostUpdates(msg)) {
        LOGGER.info("Dispatching lost updates information: " + msg);
        LostUpdates exception = new LostUpdates(msg, number);
        // dispatch to all subscriptions
        Collection<SubscriptionRequest> subs = subscriptions.values();
        for (SubscriptionRequest rq : subs) {
          rq.getReplyHandler().handleException(rq, exception);
        }
      } else {
        LOGGER.info("Skipped dispatching lost updates information '{}'.", msg);
      }
    } catch (TypeMismatch e) {
      LOGGER.warn("The error message on lust updates was malformed: " + e.getMessage());
    }
  }

  @Override
  public void handleServerShutdown(String serverName) {
    // nothing to do
  }

  @Override
  public void handleReplyPacket(ReplyPacket rep) {
    // Batched subscription updates: each ID gets its own copy of the shared stamp data plus one
    // value inserted without a tag, and then goes to its handler.
    Data stampData = Converter.fromCorba(rep.stamp);
    IOError err = null;
    for (int i = 0; i < rep.ids.length; i++) {
      SubscriptionRequest rq = subscriptions.get(rep.ids[i]);
      if (rq == null) {
        LOGGER.warn("reply [" + rep.ids[i] + "] from '" + name + "' discarded: can't find matching request");
      } else {
        Data data = stampData.copy();
        switch (rep.vals[i].discriminator()) {
          case '1':
          case '2':
          case '3':
          case '4':
          case '5':
          case '6':
          case '7':
          case '8':
          case 'E':
          case 'a':
          case 'b':
          case 'c':
          case 'd':
          case 'e':
          case 'f':
          case 'g':
          case 'h':
            err = insertValue(data, rep.vals[i]);
            rq.setLastReport(rep.vals[i]);
            break;
          default:
            // use the old one
            err = insertValue(data, rq.getLastReport());
        }
        try {
          if (err == null) {
            rq.getReplyHandler().handleReply(rq, data);
          } else {
            rq.getReplyHandler().handleException(rq, err);
          }
        } catch (Exception e) { // caught client's exception
          LOGGER.warn("Exception occured in the client code in the handleException callback\n" + e);
        }
      }
    }
  }

  @Override
  public void handleReplyPacketComposite(ReplyPacketComposite rep) {
    Data data = null;
    Data stampData = Converter.fromCorba(rep.stamp);
    IOError err = null;
    SubscriptionRequest rq = null;
    Integer currentKey = null;
    for (int i = 0; i < rep.ids.length; i++) {
      Integer key = rep.ids[i];
      if (!key.equals(currentKey)) {
        // dump data before continuing
        if (currentKey != null) {
          try {
            if (err == null) {
              rq.getReplyHandler().handleReply(rq, data);
            } else {
              rq.getReplyHandler().handleException(rq, err);
            }
          } catch (Exception e) { // caught client exception
            LOGGER.warn("Exception occured in the client code in the handleReply/handleException callback\n" + e);
          }
        }
        data = stampData.copy();
        currentKey = key;
        err = null;
        rq = subscriptions.get(key);
        if (rq == null) {
          LOGGER.warn("reply [" + rep.ids[i] + "] from '" + name + "' discarded: can't find matching request");
          // With currentKey null, the next entry for the same unknown ID looks it up again, logs
          // again and is skipped as well.
          currentKey = null; // skip until currentKey differs from key.
          continue;
        }
      }
      switch (rep.vals[i].discriminator()) {
        case '1':
        case '2':
        case '3':
        case '4':
        case '5':
        case '6':
        case '7':
        case '8':
        case 'E':
        case 'a':
        case 'b':
        case 'c':
        case 'd':
        case 'e':
        case 'f':
        case 'g':
        case 'h':
          err = insertValue(data, rep.tagss[i], rep.vals[i]);
          break;
        default:
          LOGGER.warn("Unexpected empty value with composite fast update from " + name);
      }
    }

    // dump data
    try {
      if (err == null) {
        rq.getReplyHandler().handleReply(rq, data);
      } else {
        rq.getReplyHandler().handleException(rq, err);
      }
    } catch (Exception e) { // caught client's exception
      LOGGER.warn("Exception occured in the client code in the handleReply/handleException callback\n" + e);
    }

  }

  /**
   * Inserts the value without a tag, using the type given by its discriminator. 'E' instead
   * returns an IOError carrying a copy of the data without the entry named "Data.VALUE_TAG"; an
   * unlisted discriminator inserts nothing and returns null.
   */
  private IOError insertValue(Data data, _ValueHolder value) {
    switch (value.discriminator()) {
      case '1': // bool
        data.insert(value.boolValue());
        break;
      case '2': // octet
        data.insert(value.octetValue());
        break;
      case '3': // short
        data.insert(value.shortValue());
        break;
      case '4': // long
        data.insert(value.longValue());
        break;
      case '5': // long long
        data.insert(value.longlongValue());
        break;
      case '6': // float
        data.insert(value.floatValue());
        break;
      case '7': // double
        data.insert(value.doubleValue());
        break;
      case '8': // string
        data.insert(value.stringValue());
        break;
      case 'E': // error
        data.remove("Data.VALUE_TAG");
        return new IOError(value.error().category, value.error().code, value.error().message, data.copy());
      case 'a': // bool array
        data.insert(value.boolArrayValue());
        break;
      case 'b': // octet array
        data.insert(value.octetArrayValue());
        break;
      case 'c': // short array
        data.insert(value.shortArrayValue());
        break;
      case 'd': // long array
        data.insert(value.longArrayValue());
        break;
      case 'e': // long long array
        data.insert(value.longlongArrayValue());
        break;
      case 'f': // float array
        data.insert(value.floatArrayValue());
        break;
      case 'g': // double array
        data.insert(value.doubleArrayValue());
        break;
      case 'h': // string array
        data.insert(value.stringArrayValue());
        break;
    }
    return null;
  }

  /**
   * The tagged variant used by composite packets. An error returns an IOError with a copy of
   * everything gathered so far, that is the stamp plus earlier tags of the same group.
   */
  private IOError insertValue(Data data, String tag, _ValueHolder value) {
    switch (value.discriminator()) {
      case '1': // bool
        data.insert(tag, value.boolValue());
        break;
      case '2': // octet
        data.insert(tag, value.octetValue());
        break;
      case '3': // short
        data.insert(tag, value.shortValue());
        break;
      case '4': // long
        data.insert(tag, value.longValue());
        break;
      case '5': // long long
        data.insert(tag, value.longlongValue());
        break;
      case '6': // float
        data.insert(tag, value.floatValue());
        break;
      case '7': // double
        data.insert(tag, value.doubleValue());
        break;
      case '8': // string
        data.insert(tag, value.stringValue());
        break;
      case 'E': // error
        return new IOError(value.error().category, value.error().code, value.error().message, data.copy());
      case 'a': // bool array
        data.insert(tag, value.boolArrayValue());
        break;
      case 'b': // octet array
        data.insert(tag, value.octetArrayValue());
        break;
      case 'c': // short array
        data.insert(tag, value.shortArrayValue());
        break;
      case 'd': // long array
        data.insert(tag, value.longArrayValue());
        break;
      case 'e': // long long array
        data.insert(tag, value.longlongArrayValue());
        break;
      case 'f': // float array
        data.insert(tag, value.floatArrayValue());
        break;
      case 'g': // double array
        data.insert(tag, value.doubleArrayValue());
        break;
      case 'h': // string array
        data.insert(tag, value.stringArrayValue());
        break;
    }
    return null;
  }

  /**
   * Daemon thread, named after the server, so it does not keep the JVM alive. It calls tick()
   * forever with PING_INTERVAL between calls.
   */
  private static class ConnectionManagementThread extends Thread {

    private final ServerConnection conn;

    ConnectionManagementThread(ServerConnection conn) {
      super(conn.getName());
      this.conn = conn;
    }

    @Override
    public void run() {
      for (; ; ) {
        try {
          conn.tick();
        } catch (Throwable ex) {
          InternalException iex = new InternalException("[RDA2] " + conn.getName()
              + " - unexpected exception in connection management thread");
          iex.initCause(ex);
          // Synchronizes on the object's monitor, which is separate from the ReentrantLock the
          // rest of the class uses.
          synchronized (conn) {
            for (Request rq : conn.pendingRequests.values()) {
              try {
                rq.getReplyHandler().handleException(rq, iex);
              } catch (Exception e1) { // caught client's exception
                LOGGER.warn("Exception occured in the client code in the Request.ReplyHandler.handleException() callback\n" + e1);
              }
            }
            for (SubscriptionRequest rq : conn.subscriptions.values()) {
              try {
                rq.getReplyHandler().handleException(rq, iex);
              } catch (Exception e1) { // caught client's exception
                LOGGER.warn("Exception occured in the client code in the SubscriptionRequest.ReplyHandler.handleException() callback\n" + e1);
              }
            }
          }
        }
        try {
          // An interrupt only cuts the current sleep short; the loop does not end.
          sleep(PING_INTERVAL);
        } catch (InterruptedException e) {
        }
      }
    }

  }

  /**
   * Evaluates if the lost updates message should be dispatched.
   */
  private static boolean isHandlingLostUpdates(String msg) {
    
    // Matches by substring. An overload notice follows NOTIFICATION_LOST_UPDATES_START (on by
    // default), and a recovery notice follows NOTIFICATION_LOST_UPDATES_END (off by default, so it
    // is only logged). Any other message, null included, is logged as a warning and dispatched.
    if (msg != null) {
      if (msg.contains("Lost-Updates: Server overloaded")) {
        return NOTIFICATION_LOST_UPDATES_START;
      }
      if (msg.contains("Lost-Updates: Server recovered")) {
        return NOTIFICATION_LOST_UPDATES_END;
      }
    }
    // unknown  messages in all cases
    LOGGER.warn("Unrecognized message for Lost-Updates: {}.", msg);
    return true;
  }
}
