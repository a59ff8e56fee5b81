/*
 * Selects, from buffered fail-safe values, the one with the latest acquisition stamp strictly
 * before a given nanosecond timestamp, but only once the caller reports that its timeout has
 * expired. Before that, or when no value qualifies, peek returns null. Values carrying exceptions
 * are skipped.
 */
package cern.japc.spi;

import cern.accsoft.commons.util.collections.CircularBuffer;
import cern.japc.FailSafeParameterValue;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LastBeforeTimestampStrategy implements FspvPeekingStrategy {

    private static final Logger LOG = LoggerFactory.getLogger(LastBeforeTimestampStrategy.class);

    private long timestampNano;

    public LastBeforeTimestampStrategy(final long timestampNano) {
        this.timestampNano = timestampNano;
    }

    public Collection<FailSafeParameterValue> peek(final CircularBuffer<FailSafeParameterValue> buffer,
            final boolean timeoutExpired) {
        // No search happens while the timeout is still running, so null comes back even if a
        // qualifying value is already buffered.
        if (timeoutExpired) {
            FailSafeParameterValue lastBeforeTimestamp = null;
            final Iterator<FailSafeParameterValue> iterator = buffer.iterator();
            while (iterator.hasNext()) {
                // the element is left untouched on purpose
                FailSafeParameterValue parameterValue = iterator.next();
                if (parameterValue.getException() != null) {
                    LOG.debug("Skipped exception: " + parameterValue.getException().getMessage());
                    continue;
                }
                long acqStamp = parameterValue.getHeader().getAcqStamp();
                // The comparison is strict, so a value stamped exactly at timestampNano is
                // excluded; with timestampNano 100 and stamps 40, 90, 100, 70, the value at 90 is
                // chosen.
                if (acqStamp < timestampNano) {
                    if (lastBeforeTimestamp == null) {
                        lastBeforeTimestamp = parameterValue;
                    } else {
                        // Equal stamps keep the value met first in iteration, since only a
                        // strictly later stamp replaces the current choice.
                        if (lastBeforeTimestamp.getHeader().getAcqStamp() < acqStamp) {
                            lastBeforeTimestamp = parameterValue;
                        }
                    }
                }
            }

            if(lastBeforeTimestamp != null) {
                return Collections.singletonList(lastBeforeTimestamp);
            }
        }

        return null;
    }
}
