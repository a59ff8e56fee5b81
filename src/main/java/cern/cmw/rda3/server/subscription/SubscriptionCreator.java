package cern.cmw.rda3.server.subscription;

import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.ServerException;

/**
 * Handed out when a subscription is accepted: sends the first update to the subscribing client
 * and then attaches it to its source.
 */
public interface SubscriptionCreator {

    /**
     * Sends the first update to the subscribing client only.
     */
    void firstUpdate(AcquiredData data);

    /**
     * Sends an exception as first update to the subscribing client only.
     */
    void firstUpdate(ServerException exception);

    /**
     * Starts sending the notifications of the source to this client.
     *
     * @return the source the subscription belongs to
     */
    SubscriptionSource startPublishing();
}
