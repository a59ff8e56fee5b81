package cern.cmw.util;

import cern.cmw.util.version.Version;

/**
 * Static helper for CMW version definitions.
 */
public final class VersionUtils {
	/**
	 * Hiding utility class constructor.
	 */
	private VersionUtils() {
		super();
	}

	/**
	 * Converts a CMW version into an integer; each component is capped at 99.
	 *
	 * @param version the CMW version whose representation shall be converted to an integer.
	 * @return a CMW version into an integer which can be used when comparing versions.
	 */
	public static int toInt(Version version) {
		int major = Math.min(version.getMajor(), 99);
		int minor = Math.min(version.getMinor(), 99);
		int tiny = Math.min(version.getTiny(), 99);
		// Each component takes two decimal digits, so 3.1.4 becomes 30104; capping at 99 keeps
		// components from spilling into the next one.
		return major * 10000 + minor * 100 + tiny;
	}
}
