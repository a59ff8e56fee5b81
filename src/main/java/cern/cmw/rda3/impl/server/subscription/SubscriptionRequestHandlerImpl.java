/*
 * Wraps a received subscription request and hands the server's decision to the subscription
 * controller callback. Both accept and reject pass this handler itself, so the controller sees the
 * session and request that arrived.
 */
package cern.cmw.rda3.impl.server.subscription;

import cern.cmw.rda3.common.exception.ServerException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.impl.server.connection.session.SessionHandler;
import cern.cmw.rda3.impl.server.request.RequestHandlerImpl;
import cern.cmw.rda3.impl.server.subscription.controller.SubscriptionControllerCallback;
import cern.cmw.rda3.server.subscription.SubscriptionCreator;

/**
 * Class implementing SubscriptionRequestHandler interface
 */
public class SubscriptionRequestHandlerImpl extends RequestHandlerImpl implements SubscriptionRequestHandler {
    /**
     * The controller callback that receives every accept or reject decision made on this request.
     */
    private final SubscriptionControllerCallback callback;

    /**
     * Creates SubscriptionRequestHandlerImpl
     *
     * @param session
     *            Session to which this request belongs.
     * @param request
     *            Request that has been received.
     * @param callback Subscription controller callback.
     */
    public SubscriptionRequestHandlerImpl(final SessionHandler session,
                                          final Request request,
                                          final SubscriptionControllerCallback callback) {
        super(session, request);
        this.callback = callback;
    }

    /*
     * (non-Javadoc)
     *
     * @see cern.cmw.rda3.server.subscription.SubscriptionRequest#accept()
     */
    @Override
    public SubscriptionCreator accept() {
        // Nothing is created here; the returned creator is whatever the controller produces for
        // this accepted request.
        return callback.subscriptionAccepted(this);
    }

    /*
     * (non-Javadoc)
     *
     * @see cern.cmw.rda3.server.subscription.SubscriptionRequest#reject(cern.cmw.rda3.common.exception.ServerException)
     */
    @Override
    public void reject(final ServerException exception) {
        // The exception is passed to the controller unchanged, together with this handler.
        callback.subscriptionRejected(this, exception);
    }
}
