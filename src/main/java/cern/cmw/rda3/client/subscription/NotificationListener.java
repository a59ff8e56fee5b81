package cern.cmw.rda3.client.subscription;

import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.data.UpdateType;
import cern.cmw.rda3.common.exception.RdaException;

/**
 * A listener interface for receiving updates status from the RDA3 server. Notifications are received in any arbitrary thread owned by
 * RDA3 client infrastructure.
 */
public interface NotificationListener {
    /**
     * Called by the infrastructure upon receiving update notification from the corresponding server.
     * 
     * @param subscription Subscription reference.
     * @param acquiredData Actual update data.
     * @param updateType Update type (regular, first, immediate)
     */
    void dataReceived(Subscription subscription, AcquiredData acquiredData, UpdateType updateType);

    /**
     * Called by the infrastructure upon receiving update notification with a server exception.
     * 
     * @param subscription Subscription reference.
     * @param exception Server exception instance.
     * @param updateType Update type (regular, first, immediate)
     */
    void errorReceived(Subscription subscription, RdaException exception, UpdateType updateType);
}
