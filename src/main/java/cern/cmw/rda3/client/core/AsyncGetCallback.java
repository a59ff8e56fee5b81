package cern.cmw.rda3.client.core;

import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.RdaException;

/**
 * A classic callback interface which reports the results of an asynchronous get
 * request. An instance of this can be passed to {@link AccessPoint#getAsync(AsyncGetCallback)}.
 * <p>
 * Since notification is asynchronous, the callback methods may be called from different thread. However, it will be ensured that the
 * methods of this callback for the same request will not be called in iterleaving manner from different threads. The
 * users of this interface can simply avoid modifying shared data from different threads.
 */
public interface AsyncGetCallback {
    /**
     * This method gets called from client to notify caller about the successful end of get request.
     *
     * @param reqHandle  request handle.
     * @param acquireData The result of the GET operation.
     */
    void requestCompleted(RequestHandle reqHandle, AcquiredData acquireData);

    /**
     * This method gets called from client to notify caller about the unsuccessful end of get request, i.e. when an
     * exception happened during the request.
     *
     * @param reqHandle  request handle.
     * @param exception The rda exception object with detailed information about the error.
     */
    void requestFailed(RequestHandle reqHandle, RdaException exception);
}
