package cern.japc.factory;

import cern.japc.Selector;
import cern.japc.ValueHeader;
import cern.japc.spi.ValueHeaderImpl;

/**
 * Creates value headers.
 */
public final class ValueHeaderFactory {

    /**
     * Only static factory methods are offered, so instances are never created.
     */
    private ValueHeaderFactory() {
    }

    /** A header marking an immediate update, with stamps in nanoseconds. */
    public static ValueHeader newImmediateUpdateHeader(long acqStamp, long cycleStamp, Selector selector) {
        // Both stamps are passed through as given, with no unit conversion.
        ValueHeaderImpl header = new ValueHeaderImpl(acqStamp, cycleStamp, selector);
        header.setImmediateUpdate(true);
        return header;
    }
}
