/*
 * Maps each access mode to the matching flag check on a Parameter, so a caller can test whether a
 * parameter supports a given mode.
 */
package cern.lsa.domain.settings;

public enum PropertyAccessMode {
	WRITABLE, READABLE, MONITORABLE, MULTIPLEXED;

	public boolean hasTheSameAccessMode(Parameter parameter) {
		switch (this) {
		case WRITABLE:
			return parameter.isWritable();
		case READABLE:
			return parameter.isReadable();
		case MONITORABLE:
			return parameter.isMonitorable();
		case MULTIPLEXED:
			return parameter.isMultiplexed();
		}
		throw new IllegalStateException("Check not implemented for PropertyAccessMode named " + toString());
	}
}
