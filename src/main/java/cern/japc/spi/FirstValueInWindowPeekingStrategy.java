package cern.japc.spi;

import cern.accsoft.commons.util.collections.CircularBuffer;
import cern.japc.FailSafeParameterValue;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Returns the first buffered value whose acquisition stamp falls in the inclusive window [min,
 * max], in the order the buffer iterates.
 */
public class FirstValueInWindowPeekingStrategy implements FspvPeekingStrategy {

    private static final Logger LOG = LoggerFactory.getLogger(FirstValueInWindowPeekingStrategy.class);

    private final long minTimestampNs;
    private final long maxTimestampNs;

    public FirstValueInWindowPeekingStrategy(final long minTimestampNs, final long maxTimestampNs) {
        this.minTimestampNs = minTimestampNs;
        this.maxTimestampNs = maxTimestampNs;
    }

    public Collection<FailSafeParameterValue> peek(final CircularBuffer<FailSafeParameterValue> buffer,
            final boolean timeoutExpired) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Searching with the time window [ " + this.minTimestampNs + " ; " + this.maxTimestampNs + " ]");
        }

        Iterator<FailSafeParameterValue> iterator = buffer.iterator();
        while (iterator.hasNext()) {
            FailSafeParameterValue parameterValue = iterator.next();

            // Exceptions are skipped unless the timeout has expired and this is the last buffered
            // element; only then is the exception handed back so the caller does not wait forever.
            if (parameterValue.getException() != null) {
                // once the timeout has expired and the last buffered FSPV contains an exception,
                // it is returned so that the caller can handle it.
                if (timeoutExpired && !iterator.hasNext()) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Returning last exception: " + parameterValue.getException());
                    }
                    // wrap it into a list because the method is expected to deliver
                    // a collection of values...
                    return Collections.singletonList(parameterValue);
                } else {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Skipping exception: " + parameterValue.getException());
                    }
                    // we ignore early exceptions an just skip them
                    continue;
                }
            }

            // check whether the header is between the time window that we are looking into
            long acqStamp = parameterValue.getHeader().getAcqStamp();

            if (LOG.isDebugEnabled()) {
                LOG.debug("Examining value of " + parameterValue.getParameterName() + " with acquisition timestamp "
                        + acqStamp);
            }

            // Both bounds are inclusive: with the window [100, 200], stamps 100 and 200 both
            // match.
            if (this.minTimestampNs <= acqStamp && acqStamp <= this.maxTimestampNs) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Found matching value of " + parameterValue.getParameterName()
                            + " with acquisition timestamp: " + acqStamp);
                }
                return Collections.singletonList(parameterValue);
            }
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("Match has not been found... ");
        }

        // null, not an empty collection, means nothing matched yet.
        return null;
    }

}
