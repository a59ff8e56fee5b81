/*
 * Scans a circular buffer of fail-safe values for the first one whose header carries the given
 * cycle stamp, and returns it as a one-element list; the timeoutExpired flag is not consulted.
 */
package cern.japc.spi;

import cern.accsoft.commons.util.collections.CircularBuffer;
import cern.japc.FailSafeParameterValue;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public class CycleStampValuePeekingStrategy implements FspvPeekingStrategy {

	private final long cycleStamp;

	public CycleStampValuePeekingStrategy(final long cycleStamp) {
		this.cycleStamp = cycleStamp;
	}

	/**
	 * Returns null, not an empty list, when nothing matches, including for an empty buffer.
	 */
	public Collection<FailSafeParameterValue> peek(final CircularBuffer<FailSafeParameterValue> buffer,
			final boolean timeoutExpired) {

		final Iterator<FailSafeParameterValue> iter = buffer.iterator();
		while (iter.hasNext()) {
			final FailSafeParameterValue fspv = iter.next();
			// Entries without a header are skipped instead of failing.
			if (fspv.getHeader() != null && (fspv.getHeader().getCycleStamp() == cycleStamp)) {
				// We found our cycleStamp
				return Arrays.asList(fspv);
			}
		}
		
		// We didn't find our cycleStamp in the buffer
		return null;
	}

	public long getCycleStamp() {
		return cycleStamp;
	}
}
