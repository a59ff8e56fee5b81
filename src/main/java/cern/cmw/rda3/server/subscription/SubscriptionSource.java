package cern.cmw.rda3.server.subscription;

import java.util.Collection;

import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.data.RequestContext;
import cern.cmw.rda3.common.data.UpdateType;
import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.common.info.RdaPriority;

/**
 * All client subscriptions of one device, property and selector: a notification sent here goes to
 * every subscribed client.
 */
public interface SubscriptionSource {

    RequestContext getContext();

    RdaPriority getPriority();

    /**
     * Each notify reaches every client of this source. The variants take data or an exception,
     * with or without an explicit update type.
     */
    void notify(AcquiredData value);

    void notify(AcquiredData value, UpdateType updateType);

    void notify(ServerException exception);

    void notify(ServerException exception, UpdateType updateType);

    long getId();

    /**
     * @return keys of the client subscriptions of this source
     */
    Collection<String> getSubscriptions();

    String getAccessPointName();

    String getDeviceName();

    String getPropertyName();
}
