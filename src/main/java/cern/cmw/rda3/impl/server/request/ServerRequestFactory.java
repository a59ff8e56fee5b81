package cern.cmw.rda3.impl.server.request;

import cern.cmw.rda3.common.exception.InvalidRequestException;
import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.impl.common.scheduler.Task;
import cern.cmw.rda3.impl.server.connection.session.SessionHandler;
import cern.cmw.rda3.impl.server.scheduler.TaskCompletionCallback;
import cern.cmw.rda3.impl.server.subscription.SubscriptionRequestHandler;
import cern.cmw.rda3.impl.server.subscription.controller.SubscriptionControllerCallback;
import cern.cmw.rda3.server.core.ServerRequest;

/**
 * Factory for creating {@link ServerRequest} instances and their subclasses.
 */
public interface ServerRequestFactory {
    /**
     * Create RequestReplyHandler.
     *
     * @param session  session handler
     * @param task     task
     * @param callback task completion callback
     * @return RequestReplyHandler instance
     * @throws InvalidRequestException creation of invalid request
     */
    RequestReplyHandler createRequestReplyHandler(
            SessionHandler session,
            Task task,
            TaskCompletionCallback callback) throws InvalidRequestException;

    /**
     * Create SubscriptionHandler.
     *
     * @param session  session handler
     * @param request  request
     * @param callback subscription controller callback
     * @return SubscriptionHandler instance
     * @throws InvalidRequestException creation of invalid request
     */
    SubscriptionRequestHandler createSubscriptionHandler(
            SessionHandler session,
            Request request,
            SubscriptionControllerCallback callback) throws InvalidRequestException;

    /**
     * Create UnsubscribeRequest.
     *
     * @param session session handler
     * @param request request
     * @return UnsubscribeRequest instance
     * @throws InvalidRequestException creation of invalid request
     */
    ServerRequest createUnsubscribeRequest(SessionHandler session, Request request) throws InvalidRequestException;
}
