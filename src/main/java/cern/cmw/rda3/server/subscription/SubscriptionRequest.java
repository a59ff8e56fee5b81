package cern.cmw.rda3.server.subscription;

import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.server.core.ServerRequest;

/**
 * Subscription request as handed to the {@link SubscriptionCallback}.
 */
public interface SubscriptionRequest extends ServerRequest {

    /**
     * Accepts the subscription.
     *
     * @return the creator used to send the first update and start publishing, or null if the client
     *         cancelled in between
     */
    SubscriptionCreator accept();

    /**
     * Rejects the subscription; the client receives the exception.
     */
    void reject(ServerException exception);
}
