package cern.accsoft.commons.mgt.jmx.instrumentation.detection.factory;

/**
 * <p>
 * Simple factory interface for implementation of the factory method for abstraction of a generic factory
 * </p>
 *
 */
public interface Factory<P, I> {

    /**
     * Implementations in this package return an empty supplier rather than null for unknown input.
     */
    I getInstance(P instanceParam);
}
