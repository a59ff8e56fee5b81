package cern.cmw.rda3.server.core;

import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.ServerException;

/**
 * <p>
 * GetRequest interface.
 * </p>
 * 
 */
public interface GetRequest extends ServerRequest {

    /**
     * <p>
     * requestCompleted.
     * </p>
     * 
     * @param data
     *            a {@link cern.cmw.rda3.common.data.AcquiredData} object.
     */
    void requestCompleted(AcquiredData data);

    /**
     * <p>
     * requestFailed.
     * </p>
     * 
     * @param exception
     *            a {@link cern.cmw.rda3.common.exception.ServerException} object.
     */
    void requestFailed(ServerException exception);

}
