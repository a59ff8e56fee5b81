/*
 * Builds server request objects by direct construction, with no checks of its own. Get and set
 * style work gets a reply handler bound to its task and completion callback. Subscriptions get a
 * subscription handler bound to the controller callback. Unsubscribe requests get the plain
 * wrapper.
 */
package cern.cmw.rda3.impl.server.request;

import cern.cmw.rda3.common.exception.InvalidRequestException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.impl.common.scheduler.Task;
import cern.cmw.rda3.impl.server.connection.session.SessionHandler;
import cern.cmw.rda3.impl.server.scheduler.TaskCompletionCallback;
import cern.cmw.rda3.impl.server.subscription.SubscriptionRequestHandler;
import cern.cmw.rda3.impl.server.subscription.SubscriptionRequestHandlerImpl;
import cern.cmw.rda3.impl.server.subscription.controller.SubscriptionControllerCallback;
import cern.cmw.rda3.server.core.ServerRequest;

/**
 * Helper class for creating {@link ServerRequest} instances and their subclasses.
 */
public class ServerRequestFactoryImpl implements ServerRequestFactory {
    @Override
    public RequestReplyHandler createRequestReplyHandler(SessionHandler session, Task task, TaskCompletionCallback callback) throws InvalidRequestException {
        return new RequestReplyHandlerImpl(session, task, callback);
    }

    @Override
    public SubscriptionRequestHandler createSubscriptionHandler(SessionHandler session, Request request, SubscriptionControllerCallback callback) throws InvalidRequestException {
        return new SubscriptionRequestHandlerImpl(session, request, callback);
    }

    @Override
    public ServerRequest createUnsubscribeRequest(SessionHandler session, Request request) throws InvalidRequestException {
        // The base wrapper holds only session and request and has no completion or failure
        // methods, so an unsubscribe built here has no way to send a reply.
        return new RequestHandlerImpl(session, request);
    }
}
