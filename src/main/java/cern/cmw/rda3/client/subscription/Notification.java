package cern.cmw.rda3.client.subscription;

import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.data.UpdateType;
import cern.cmw.rda3.common.exception.RdaException;

/**
 * Interface representing a notification of RDA3 server data update.
 * 
 * A Notification object consists of two parts:
 * <ol>
 * <li>actual data pushed by the RDA3 server
 * <li>update type - identifying the nature of the update
 * </ol>
 */
public interface Notification {
    /**
     * Returns update type associated with the update.
     * 
     * @return update type.
     */
    UpdateType getUpdateType();

    /**
     * Returns the {@link AcquiredData} object contained in the update notification. This method will throw {@code RdaException} in case
     * an exception has been received from the RDA3 server.
     * 
     * @return {@link AcquiredData} object.
     * @throws RdaException server exception received with the update.
     */
    AcquiredData get() throws RdaException;
}
