package cern.cmw.rda3.impl.client.request;

import cern.cmw.rda3.common.request.Request;

import java.util.List;

/**
 * Interface for the request controller.
 * 
 * @see RequestControllerImpl
 */
public interface RequestController {
    /**
     * Stores a request. It should not exist yet. The default timeout will apply.
     * 
     * @param request Stored request instance.
     */
    void addRequest(StoredRequest request);

    /**
     * Stores a request. It should not exist yet.
     * 
     * @param request Stored request instance
     * @param timeoutMs timeout value in ms from now.
     */
    void addRequest(StoredRequest request, long timeoutMs);

    /**
     * Adds a request that is pending (not yet sent to server).
     * 
     * @param request Stored request instance
     */
    void addPendingRequest(StoredRequest request);

    /**
     * Handles server reply by completing the corresponding request with the received value or exception.
     * 
     * @param reply Request instance that usually wraps the value to acquire or exception to throw.
     */
    void handleReply(Request reply);

    /**
     * Checks for timed-out request based on their timeout values.
     * 
     * @param currentTime time value used to compare their existing timeout; normally just a System.currentTimeMillis()
     *            value.
     */
    void checkTimeout(long currentTime);

    /**
     * Removes from the controller all stored (already sent) requests and reset its state.
     *
     * It may be used by the owner in order to process them elsewhere.
     * 
     * @return List of removed requests.
     */
    List<StoredRequest> removeRequests();

    /**
     * Removes from the controller all pending requests and reset its state. It may be used by the owner in order to
     * process them elsewhere.
     * 
     * @return List of removed requests.
     */
    List<StoredRequest> removePendingRequests();
}
