/*
 * Represents one named device on the client. It records the device's access points and forwards
 * send, subscribe and unsubscribe calls to whichever ClientConnectionImpl currently serves it. A
 * single mutex guards both the access-point map and the connection reference, so a forwarded call
 * finishes on one connection before changeConnection can move the device and its subscriptions to
 * another.
 */
package cern.cmw.rda3.impl.client.core;

import cern.cmw.rda3.client.core.AccessPoint;
import cern.cmw.rda3.client.core.ClientConnection;
import cern.cmw.rda3.client.core.DeviceHandle;
import cern.cmw.rda3.client.subscription.NotificationListener;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.impl.client.core.connection.ClientConnectionImpl;
import cern.cmw.rda3.impl.client.request.RequestCallback;
import cern.cmw.rda3.impl.client.subscription.StoredSubscription;
import cern.cmw.rda3.impl.client.subscription.SubscriptionImpl;
import cern.cmw.util.counter.ImmutableCounterSet;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceHandleImpl implements DeviceHandle {

  protected final String name;

  /**
   * Keyed by access-point name, so adding a second access point with the same name replaces the
   * first.
   */
  private final Map<String, AccessPoint> accessPoints = new HashMap<>();

  private final Object mutex = new Object();

  /**
   * Not final because changeConnection replaces it; the forwarding methods read it while holding
   * mutex.
   */
  private ClientConnectionImpl connection;
  private ImmutableCounterSet counterSet;

	DeviceHandleImpl(String name, ClientConnectionImpl connection, ImmutableCounterSet counter) {
		this.name = name;
		this.connection = connection;
		this.counterSet = counter;
	}

	public void addAccessPoint(AccessPoint ap) {
		synchronized (mutex) {
			accessPoints.put(ap.getName(), ap);
		}
	}

	public void send(Request request, RequestCallback callback) {
		synchronized (mutex) {
			connection.send(request, callback);
		}
	}

	public void subscribe(SubscriptionImpl subscription, NotificationListener listener) {
		synchronized (mutex) {
			connection.subscribe(subscription, listener);
		}
	}

	public void unsubscribe(SubscriptionImpl subscription) {
		synchronized (mutex) {
			connection.unsubscribe(subscription);
		}
	}

	/**
	 * Order matters. The old connection first collects this device's subscriptions and sends an
	 * unsubscribe for each only while it is online. The device is then unregistered there and
	 * registered with the new connection, and the same stored subscriptions are passed to the new
	 * connection's addSubscriptions. The argument must be a ClientConnectionImpl for the cast to
	 * succeed.
	 */
	public void changeConnection(ClientConnection newConnection) {
		synchronized (mutex) {
			List<StoredSubscription> subscriptions = connection.removeSubscriptionForDevice(name);
			connection.removeDevice(name);
			connection = (ClientConnectionImpl) newConnection;
			connection.addDevice(this);
			connection.addSubscriptions(subscriptions);
		}
	}

  @Override
  public String toString() {
    return getClass().getSimpleName() + String.format("[name=%s; connection=%s]", getName(), getConnection());
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public ImmutableCounterSet getCounterSet() {
    return counterSet;
  }

  @Override
  public Collection<AccessPoint> getAccessPoints() {
    synchronized (mutex) {
      // The returned collection is read-only but backed by the map, so access points added later
      // also show up in it.
      return Collections.unmodifiableCollection(accessPoints.values());
    }
  }

  @Override
  public ClientConnection getConnection() {
    return connection;
  }

}
