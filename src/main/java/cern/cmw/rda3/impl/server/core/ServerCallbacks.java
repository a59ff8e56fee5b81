/*
 * Gives the server core access to the four user-supplied callbacks for request-reply,
 * subscription, connection events and validation.
 */
package cern.cmw.rda3.impl.server.core;

import cern.cmw.rda3.common.exception.InvalidArgumentException;
import cern.cmw.rda3.server.connection.ConnectionCallback;
import cern.cmw.rda3.server.core.RequestReplyCallback;
import cern.cmw.rda3.server.core.ValidationCallback;
import cern.cmw.rda3.server.subscription.SubscriptionCallback;

public interface ServerCallbacks {

    /**
     * Callers must handle InvalidArgumentException here and for the subscription callback.
     */
    RequestReplyCallback getRequestReplyCallback() throws InvalidArgumentException;

    SubscriptionCallback getSubscriptionCallback() throws InvalidArgumentException;

    ConnectionCallback getConnectionCallback();

    ValidationCallback getValidationCallback();
}
