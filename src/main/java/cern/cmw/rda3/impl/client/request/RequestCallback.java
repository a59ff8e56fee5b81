package cern.cmw.rda3.impl.client.request;

import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.request.Request;

/**
 * Callback interface for the client request. It will be triggered when either the response arrives or the timeout
 * expires.
 * 
 * @see StoredRequest
 * @see RequestController
 * @see AsyncRequestCallback
 * @see FutureGetRequest
 * @see FutureSetRequest
 */
public interface RequestCallback {
    /**
     * Method called when the request could be executed successfully.
     * 
     * @param request Request sent to the server.
     * @param value Value returned by the server.
     */
    void requestExecuted(Request request, AcquiredData value);

    /**
     * Method called when the request could not be executed, either because of error or lack of reply.
     * 
     * @param request Request sent to the server.
     * @param exception reason of the failure.
     */
    void requestFailed(Request request, RdaException exception);
}
