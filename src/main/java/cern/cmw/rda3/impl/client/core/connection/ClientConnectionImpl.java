package cern.cmw.rda3.impl.client.core.connection;

import cern.cmw.data.Data;
import cern.cmw.rda3.client.core.ClientConnection;
import cern.cmw.rda3.client.core.ClientConnectionState;
import cern.cmw.rda3.client.core.DeviceHandle;
import cern.cmw.rda3.client.subscription.NotificationListener;
import cern.cmw.rda3.client.subscription.Subscription;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.info.RemoteHostInfo;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.common.request.RequestType;
import cern.cmw.rda3.impl.client.core.ClientTaskScheduler;
import cern.cmw.rda3.impl.client.core.connection.state.ConnectionState;
import cern.cmw.rda3.impl.client.core.connection.state.InactiveState;
import cern.cmw.rda3.impl.client.request.RequestCallback;
import cern.cmw.rda3.impl.client.request.StoredRequest;
import cern.cmw.rda3.impl.client.subscription.StoredSubscription;
import cern.cmw.rda3.impl.client.subscription.SubscriptionImpl;
import cern.cmw.rda3.impl.common.request.RequestImpl;
import cern.cmw.rda3.impl.common.scheduler.Task;
import cern.cmw.rda3.impl.common.scheduler.TaskExecutor;
import cern.cmw.rda3.transport.ClientEventType;
import cern.cmw.util.counter.ImmutableCounterSet;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>ClientConnectionImpl</code> handles all requests to a device network name. The class internally manages the the request,
 * transport and subscription controller to get the job done.
 * 
 */
public class ClientConnectionImpl implements ClientConnection, RequestCallback, TaskExecutor {

  /**
   * Runs requests and subscriptions to one server through a swappable ConnectionState. Every
   * access to state is made under stateMutex.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(ClientConnectionImpl.class);

  private final String serverName;

  private final Map<String, DeviceHandle> devices = new HashMap<>();

  private final Object deviceMutex = new Object();
	private ImmutableCounterSet counterSet;

	private final ConnectionController conCtrl;
	private final String clientInfo;
	private ConnectionState state;
	private final Object stateMutex;
	// timeouts
	private final int connectTimeout;
	private final int reconnectInterval;
	private final int inactivePeriod;
	/**
	 * Updated outside stateMutex by send, subscribe and addSubscriptions but read under it in
	 * update, so a reader may see a slightly stale value.
	 */
	private long lastActivityTime;

	private final ClientTaskScheduler scheduler;

	/**
	 * creates a new client-peer for the given server
	 * 
	 * @param serverName DNS name of the server
	 * @param conCtrl dependency to TransportController, RequestController, SubscriptionController and
	 *            SessionController
	 * @param config configuration
	 * @param scheduler used scheduler (should be passed to changing states)
	 */
	public ClientConnectionImpl(String serverName, ConnectionController conCtrl, ConnectionConfiguration config,
			ClientTaskScheduler scheduler) {
		this.serverName = serverName;
		this.counterSet = config.getCounterManager().createOrGetCounter(serverName);
		this.conCtrl = conCtrl;
		this.conCtrl.getTransportController().setTaskExecutor(this);
		this.clientInfo = config.getClientInfoAsString();
		// Every connection starts inactive; the state objects decide when to connect.
		this.state = new InactiveState(this);
		this.stateMutex = new Object();
		this.connectTimeout = config.getClientConfig().connectTimeout.getValue();
		this.reconnectInterval = config.getClientConfig().reconnectInterval.getValue();
		this.inactivePeriod = config.getClientConfig().inactivePeriod.getValue();
		this.lastActivityTime = System.currentTimeMillis();

		this.scheduler = scheduler;
	}

  public void addDevice(DeviceHandle device) {
    synchronized (deviceMutex) {
      devices.put(device.getName(), device);
    }
  }

  public void removeDevice(String device) {
    synchronized (deviceMutex) {
      devices.remove(device);
    }
  }

  /**
   * This method is called regulary by an internal executor and calls the related update-methods of each internal
   * manager/controller.
   */
  public void update() {
    long currentTime = System.currentTimeMillis();
    synchronized (stateMutex) {
      // The connection is dropped to inactive only when it is not already inactive, has been idle
      // longer than inactivePeriod, and has no subscriptions. For example, with inactivePeriod
      // 60000 and a last activity 61000 ms ago, a connection with no subscriptions switches state.
      if (state.getType() != ClientConnectionState.CS_INACTIVE
              && currentTime - lastActivityTime > inactivePeriod
              && conCtrl.getSubscriptionController().getSubscriptions().isEmpty()) {
        if (LOGGER.isInfoEnabled()) {
          LOGGER.info("Connection " + getName() + " is inactive (lastActivityyTime=" + lastActivityTime
                  + ")");
        }
        setState(new InactiveState(this));
      }
      // The state is updated on every pass, including the one just set above.
      state.update(currentTime);
    }
    // Timeouts are checked outside stateMutex, so expiring requests do not block state changes.
    conCtrl.getRequestController().checkTimeout(currentTime);
    conCtrl.getSubscriptionController().checkTimeout(currentTime);
  }

  /**
   * sends a new device-request. if necessary, connects to given server.
   * 
   * @param request
   *          request to send
   * @param callback
   *          if request has failed or has been executed correctly, the given callback is notified
   */
  public void send(Request request, RequestCallback callback) {
    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("Connection " + getName() + " got client request: " + request.getHeader());
    }

    // The session is inserted into the request before it is stored, so any request resent later
    // already carries it.
    conCtrl.getSessionController().insertSessionToRequest(this, request);

    StoredRequest storedRequest = new StoredRequest(request, callback);
    lastActivityTime = System.currentTimeMillis();
    synchronized (stateMutex) {
      state.send(storedRequest);
    }
  }

  /**
   * changes sate of device-manager to given one and executes transition-code of new state
   * 
   * @param state
   *          new internal state of device-manager
   */
  public void setState(ConnectionState state) {
    synchronized (stateMutex) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Connection " + getName() + " state changed: " + this.state.getType() + " -> " + state.getType());
      }

      this.state = state;
      // start() runs while stateMutex is still held, so a transition finishes before any other
      // call sees the new state.
      this.state.start();
    }
  }

  public void close() {
    synchronized (stateMutex) {
      conCtrl.getTransportController().closeTransport();
    }
  }

  /**
   * subscribes to a property or acquisition. if necessary, connects to server before.
   * 
   * @param subscription
   *          subscription to handle
   * @param listener
   *          if data has changed the given listener is notified about changed value
   */
  public void subscribe(SubscriptionImpl subscription, NotificationListener listener) {
    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("Connection " + getName() + " got subscribe request: " + subscription.getRequest().getHeader());
    }

    conCtrl.getSessionController().insertSessionToRequest(this, subscription.getRequest());

    StoredSubscription sh = new StoredSubscription(subscription, listener);
    lastActivityTime = System.currentTimeMillis();
    synchronized (stateMutex) {
      state.subscribe(sh);
    }
  }

  /**
   * unsubscribes to a property or acquisition. the server will not send any more notifications
   * 
   * @param subscription
   *          subscription holding information about given request
   */
  public void unsubscribe(SubscriptionImpl subscription) {
    RequestImpl.HeaderImpl header = new RequestImpl.HeaderImpl(RequestType.RT_UNSUBSCRIBE,
            subscription.getRequest().getHeader());

    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("Connection " + getName() + " got unsubscribe request: " + header);
    }

    // change subscription to unsubscribe
    RequestImpl request = new RequestImpl(header, new RequestImpl.BodyImpl());
    // The caller's subscription object now holds the unsubscribe request, so its original
    // subscribe request is no longer kept there.
    subscription.setRequest(request);
    StoredSubscription sh = new StoredSubscription(subscription, null);
    conCtrl.getSubscriptionController().removeSubscription(sh);

    synchronized (stateMutex) {
      lastActivityTime = System.currentTimeMillis();
      // Unsubscribe goes on the wire only when online. Otherwise it is just removed locally and
      // never reaches the server.
      if (state.getType() == ClientConnectionState.CS_ONLINE) {
        conCtrl.getTransportController().send(request);
      }
    }
  }

  /**
   * unsubscribes to a property or acquisition. the server will not send any more notifications
   *
   * @param deviceName name of the device which is unsubscribed
   */
  public List<StoredSubscription> removeSubscriptionForDevice(String deviceName) {
    // Returns the subscriptions as they were before removal, so changeConnection can replay them
    // on another connection.
    List<StoredSubscription> subscriptionList = conCtrl.getSubscriptionController().getSubscriptionsForDevice(deviceName);
    for (StoredSubscription sub : subscriptionList) {
      RequestImpl.HeaderImpl header = new RequestImpl.HeaderImpl(RequestType.RT_UNSUBSCRIBE,
              sub.getSubscription().getRequest().getHeader());

      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("Connection " + getName() + " remove subscription: " + header);
      }

      // change subscription to unsubscribe
      RequestImpl request = new RequestImpl(header, new RequestImpl.BodyImpl());
      // A copy is built for removal so the caller's subscription keeps its subscribe request,
      // which addSubscriptions needs later.
      SubscriptionImpl subscription = new SubscriptionImpl(request, null, null);
      StoredSubscription sh = new StoredSubscription(subscription, null);
      conCtrl.getSubscriptionController().removeSubscription(sh);

      synchronized (stateMutex) {
        lastActivityTime = System.currentTimeMillis();
        if (state.getType() == ClientConnectionState.CS_ONLINE) {
          conCtrl.getTransportController().send(request);
        }
      }
    }
    return subscriptionList;
  }

  /**
   * subscribes to a property or acquisition. if necessary, connects to server before.
   *
   * @param subscriptions list of subscriptions to handle
   */
  public void addSubscriptions(List<StoredSubscription> subscriptions) {
    lastActivityTime = System.currentTimeMillis();
    synchronized (stateMutex) {
      for (StoredSubscription sub: subscriptions) {
        // Each subscription is handed to the current state, which may connect first if it is not
        // online.
        state.subscribe(sub);
      }
    }
  }

  public String getServerName() {
    return serverName;
  }

	public ConnectionController getController() {
		return conCtrl;
	}

	public ClientTaskScheduler getScheduler() {
		return scheduler;
	}

	public int getReconnectInterval() {
		return reconnectInterval;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public String getClientInfo() {
		return clientInfo;
	}

  @Override
  public ImmutableCounterSet getCounterSet() {
    return counterSet;
  }

  @Override
  public String getName() {
    return serverName;
  }

  @Override
  public Collection<DeviceHandle> getDevices() {
    synchronized (deviceMutex) {
      return Collections.unmodifiableCollection(devices.values());
    }
  }

  @Override
  public RemoteHostInfo getServerInfo() {
    synchronized (stateMutex) {
      // Read under stateMutex so it does not overlap with close() or a state transition.
      return conCtrl.getTransportController().getServerInfo();
    }
  }

  @Override
  public ClientConnectionState getState() {
    synchronized (stateMutex) {
      return state.getType();
    }
  }

  @Override
  public Collection<Subscription> getSubscriptions() {
    return conCtrl.getSubscriptionController().getSubscriptions();
  }

  @Override
  public void requestExecuted(Request request, AcquiredData value) {
    synchronized (stateMutex) {
      state.requestExecuted(request, value);
    }
  }

  @Override
  public void requestFailed(Request request, RdaException exception) {
    synchronized (stateMutex) {
      state.requestFailed(request, exception);
    }
  }

  @Override
  public void execute(Task task) {
    // Runs on a scheduler thread. The type-to-handler mapping matches the types
    // ClientTaskScheduler accepts.
    RequestType type = task.getRequest().getHeader().getType();

    switch (type) {
    case RT_EVENT: {
      handleEvent(task.getRequest());
      break;
    }

    case RT_SESSION_CONFIRM: {
      conCtrl.getSessionController().confirmSession(this, task.getRequest().getHeader().getSessionId());
      break;
    }

    case RT_CONNECT: // fall-through
    case RT_REPLY: // fall-through
    case RT_EXCEPTION: {
      conCtrl.getRequestController().handleReply(task.getRequest());
      break;
    }

    case RT_SUBSCRIBE: // fall-through
    case RT_UNSUBSCRIBE: // fall-through
    case RT_SUBSCRIBE_EXCEPTION: {
      conCtrl.getSubscriptionController().handleReply(task.getRequest());
      break;
    }

    case RT_NOTIFICATION_DATA: // fall-through
    case RT_NOTIFICATION_EXC: {
      conCtrl.getSubscriptionController().handleNotification(task.getRequest());
      break;
    }

    default: {
      LOGGER.error("Connection " + getName() + " got unexpected task: " + task.getRequest().getHeader());
      break;
    }
    }

  }

	@Override
	public String toString() {
		return this.getClass().getSimpleName()
				+ String.format("[clientInfo=%s; state=%s; serverName=%s]", getClientInfo(), getState(), getServerName());
	}

  private void handleEvent(Request event) {
    Data data = event.getBody().getData();

    // The eventType number is used as an index into ClientEventType; a value outside its range
    // throws ArrayIndexOutOfBoundsException.
    ClientEventType eventType = ClientEventType.values()[data.getInt("eventType")];
    String message = data.getString("message");

    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Connection " + getName() + " received transport event: " + eventType + ": " + message);
    }

    synchronized (stateMutex) {
      state.event(eventType, message);
    }
  }

}
