package cern.cmw.rda3.common.data;

import cern.cmw.data.Data;
import cern.cmw.rda3.impl.common.data.AcquiredContextImpl;

/**
 * Factory of {@link AcquiredContext} instances. Various methods are provided to cover all possible use-cases during instance construction.
 */
public class AcquiredContextFactory {
    /**
     * Creates an empty {@code AcquiredContext} instance.
     * 
     * @return Implementation of {@link AcquiredContext} interface.
     */
    public static AcquiredContext create() {
        // An empty context is the same as one built with acquisition stamp 0, an empty cycle name
        // and cycle stamp 0, which getCycleStamp documents as "not supplied".
        return create(0L);
    }

    /**
     * Clones the AcquiredContext passed by argument.
     * 
     * @param other AcquiredContext instance to clone.
     * @return an equal AcquiredContext instance but with a reference to a different {@code Data} object.
     */
    public static AcquiredContext create(AcquiredContext other) {
        // Only the Data object is cloned; the cycle name reference and both stamps are copied as
        // they are. ServerException's copy constructor relies on this to get a context separate
        // from the original.
        return new AcquiredContextImpl(other.getCycleName(), other.getCycleStamp(), other.getAcqStamp(), other.getData().clone());
    }

    /**
     * Creates {@code AcquiredContext} object and sets acquisition timestamp.
     * 
     * @param acqStamp acquisition timestamp (millisecond precision).
     * @return Implementation of {@link AcquiredContext} interface.
     */
    public static AcquiredContext create(long acqStamp) {
        // The cycle name defaults to an empty string, not null, so callers can use getCycleName
        // without a null check.
        return create(acqStamp, "", 0L);
    }

    /**
     * Creates {@code AcquiredContext} object and sets the acquisition timestamp and cycle name.
     * 
     * @param acqStamp acquisition timestamp (millisecond precision).
     * @param cycleName cycle name.
     * @return Implementation of {@link AcquiredContext} interface.
     */
    public static AcquiredContext create(long acqStamp, String cycleName) {
        // AcquiredContextImpl takes its arguments in a different order from this factory: name,
        // cycle stamp, acquisition stamp, data.
        return new AcquiredContextImpl(cycleName, 0L, acqStamp, null);
    }

    /**
     * Creates {@code AcquiredContext} object and sets the acquisition timestamp, cycle name and cycle stamp.
     * 
     * @param acqStamp acquisition timestamp (millisecond precision).
     * @param cycleName cycle name.
     * @param cycleStamp cycle stamp.
     * @return Implementation of {@link AcquiredContext} interface.
     */
    public static AcquiredContext create(long acqStamp, String cycleName, long cycleStamp) {
        return new AcquiredContextImpl(cycleName, cycleStamp, acqStamp, null);
    }

    /**
     * Creates {@code AcquiredContext} with a given generic data set. Other members are set to default values.
     * 
     * @param dataSet {@code Data} object included in created {@code AcquiredContext}.
     * @return Implementation of {@link AcquiredContext} interface.
     */
    public static AcquiredContext createGeneric(Data dataSet) {
        // Both stamps are 0 and the cycle name is empty, so only the supplied Data carries
        // information.
        return new AcquiredContextImpl("", 0L, 0L, dataSet);
    }
}
