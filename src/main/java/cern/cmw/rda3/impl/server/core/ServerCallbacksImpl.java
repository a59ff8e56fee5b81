/*
 * Holds the four callbacks passed at construction and hands each one back unchanged; the fields
 * are final, so the set never changes afterwards.
 */
package cern.cmw.rda3.impl.server.core;

import cern.cmw.rda3.common.exception.InvalidArgumentException;
import cern.cmw.rda3.server.connection.ConnectionCallback;
import cern.cmw.rda3.server.core.RequestReplyCallback;
import cern.cmw.rda3.server.core.ValidationCallback;
import cern.cmw.rda3.server.subscription.SubscriptionCallback;

public class ServerCallbacksImpl implements ServerCallbacks {

    private final RequestReplyCallback rrCallback;
    private final SubscriptionCallback subCallback;
    private final ConnectionCallback clientCallback;
    private final ValidationCallback validationCallback;

    /**
     * No argument is checked, so any callback given as null is later returned as null by its
     * getter.
     */
    public ServerCallbacksImpl(RequestReplyCallback rrCallback, SubscriptionCallback subCallback,
            ConnectionCallback clientCallback, ValidationCallback validationCallback) {
        super();
        this.rrCallback = rrCallback;
        this.subCallback = subCallback;
        this.clientCallback = clientCallback;
        this.validationCallback = validationCallback;
    }

    @Override
    public RequestReplyCallback getRequestReplyCallback() throws InvalidArgumentException {
        return rrCallback;
    }

    @Override
    public SubscriptionCallback getSubscriptionCallback() throws InvalidArgumentException {
        return subCallback;
    }

    @Override
    public ConnectionCallback getConnectionCallback() {
        return clientCallback;
    }

    @Override
    public ValidationCallback getValidationCallback() {
        return validationCallback;
    }

}
