package cern.cmw.rda3.client.core;

import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.RdaException;

/**
 * A future object which allows the caller to pick up the result of the get operation later in time. In order to use
 * this, a caller can follow the steps outlined below:
 *
 * 1. Issue the asynchronous command by method call -> AccessPoint.getAsync().
 * 2. Receive RdaGetFuture object.
 * 3. Wait for the future to complete.
 *
 * One should also keep in mind that for the steps above, exceptions will also be thrown asynchronously.
 */
public interface RdaGetFuture {
    /**
     * Waits for the get operation to complete and returns the result of the operation.
     *
     * @return The result of the get operation.
     * @throws RdaException The exception with detailed explanation about the error.
     */
    AcquiredData get() throws RdaException;

    /**
     * Checks if the result of the GET has been already provided, either successful or an error.
     *
     * @return True if the result is conveyed. False otherwise.
     */
    boolean isDone();
}
