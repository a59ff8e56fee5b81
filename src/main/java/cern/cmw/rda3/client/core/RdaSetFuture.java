package cern.cmw.rda3.client.core;

import cern.cmw.rda3.common.exception.RdaException;

/**
 * A representation of the result of an asynchronous set operation.
 * <p>
 * To wait for the completion use waitForCompletion method. To receive error report of the operation, the
 * method needs to be used even in case of {@code void set}.
 */
public interface RdaSetFuture {
    /**
     * This call will block until the result of the operation is not conveyed or exceptions occured.
     *
     * @throws RdaException The exception with detailed explanation about the error.
     */
    void waitForCompletion() throws RdaException;

    /**
     * Check if operation has already been completed.
     *
     * @return true if the operation has already been completed.
     */
    boolean isDone();
}
