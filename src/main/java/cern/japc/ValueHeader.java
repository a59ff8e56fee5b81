package cern.japc;

import java.io.Serializable;

/**
 * Defines information about the acquired value
 * which is published with every subscription update.
 * To be used with {@link HeaderValueListener}.
 *
 */
public interface ValueHeader extends Serializable {

    /**
     * Gets the composite selector for the selected value.
     *
     * @return the composite selector for the acquired value
     */
    public Selector getSelector();


    /**
     * The INSTANT of the value <b>acquisition</b>
     * encoded as a long value.
     * In the case of immediate updates, equals to {@link #getCycleStamp()}.
     * In the case of aggregation, this is the last value update
     * that was used for aggregation.
     *
     * @return acquisition STAMP (NOT millis) at which the value was acquired from the device
     */
    public long getAcqStamp();


    /**
     * The INSTANT of the value <b>acquisition</b>
     * encoded as a long value in milliseconds.
     * In the case of immediate updates, equals to {@link #getCycleStampMillis()}.
     * In the case of aggregation, this is the last value update
     * that was used for aggregation.
     *
     * @return acquisition STAMP IN milliseconds at which the value was acquired from the device
     */
    public long getAcqStampMillis();


    /**
     * The INSTANT of the value update <b>subscription</b>
     * encoded as a long value.
     *
     * <br><br><b>
     * IMPORTANT: use this stamp for checking if two consequent updates
     * refer to the same timestamp. If the timestamps are the same,
     * the updates are redundant and only one should be processed.
     * The same value may be sent in two consequent updates
     * if it is the timing fault update for example.
     * </b>
     *
     * @return update SUBSCRIPTION timestamp (NOT millis) at which the value was subscribed to
     */
    public long getCycleStamp();


    /**
     * The INSTANT of the value update <b>subscription</b>
     * encoded as a long value in milliseconds.
     *
     * <br><br><b>
     * IMPORTANT: use this stamp for checking if two consequent updates
     * refer to the same timestamp. If the timestamps are the same,
     * the updates are redundant and only one should be processed.
     * The same value may be sent in two consequent updates
     * if it is the timing fault update for example.
     * </b>
     *
     * @return update SUBSCRIPTION timestamp IN milliseconds at which the value was subscribed to
     */
    public long getCycleStampMillis();


    /**
     * Indicates the acquired value has just been published immediately.
     * In the case of aggregation, this is the last subscription event.
     * I.e., {@code acqStamp == cycleStamp}.
     *
     * @return {@code true} if the value is an immediate update, {@code false} otherwise
     */
    public boolean isImmediateUpdate();

    /**
     * Indicates the update is the first for the subscription.
     *
     * @return {@code true} if it is an initial subscription update, {@code false} otherwise
     */
    public boolean isFirstUpdate();

}

/* End of file */
