package cern.cmw.rda3.server.admin;

import cern.cmw.rda3.server.core.RequestReplyCallback;
import cern.cmw.rda3.server.subscription.SubscriptionCallback;

/**
 * <p>
 * AdminCallback interface.
 * </p>
 * 
 */
public interface AdminCallback extends RequestReplyCallback, SubscriptionCallback {

    /**
     * <p>
     * getPropertyName.
     * </p>
     * 
     * @return a {@link java.lang.String} object.
     */
    String getPropertyName();

}
