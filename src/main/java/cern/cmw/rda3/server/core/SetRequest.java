package cern.cmw.rda3.server.core;

import cern.cmw.data.Data;
import cern.cmw.rda3.common.exception.ServerException;

/**
 * <p>
 * SetRequest interface.
 * </p>
 * 
 */
public interface SetRequest extends ServerRequest {

    /**
     * <p>
     * getData.
     * </p>
     * 
     * @return a {@link cern.cmw.data.Data} object.
     */
    Data getData();

    /**
     * <p>
     * requestCompleted.
     * </p>
     */
    void requestCompleted();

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
