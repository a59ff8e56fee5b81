package cern.cmw.rda3.client.core;

import cern.cmw.rda3.common.exception.RdaException;

/**
 * A classic callback interface which reports the results of an asynchronous set
 * request. An instance of this should be passed to setAsync method.
 * <p>
 * Since notification is asynchronous, the callback methods can be called from different thread. However, it will be ensured that the
 * methods of this callback for the same request will not be called in interleaving manner from different threads. The
 * users of this interface can simply avoid modifying shared data from different threads.
 */
public interface AsyncSetCallback {
    /**
     * This method gets called from client to notify caller about the successful end of set request.
     *
     * @param reqHandle request handle.
     */
    void requestCompleted(RequestHandle reqHandle);

    /**
     * This method gets called from client to notify caller about the failure of end of set request, i.e. when an
     * exception happened during the request.
     *
     * @param reqHandle request handle.
     * @param exception The rda exception object with detailed information about the error.
     */
    void requestFailed(RequestHandle reqHandle, RdaException exception);
}
