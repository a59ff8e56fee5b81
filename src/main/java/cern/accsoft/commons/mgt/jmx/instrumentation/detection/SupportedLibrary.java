package cern.accsoft.commons.mgt.jmx.instrumentation.detection;

import java.util.Objects;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * Contains a list of all supported libraries. For each supported library specific {@link Pattern} is associated and
 * thus, if requested, the {@link #get()} method returns it's friendly name. For this enum, natural ordering is the one
 * imposed by the sequence in which the enum constants are declared.
 * </p>
 *
 */
public enum SupportedLibrary implements Supplier<String> {
	/**
	 * Patterns which are associated with JVM libraries. The order in which the enum constants are declared is the order
	 * in which they are matched, so the first members have to contain the patterns of a longer string name.
	 * Note: Library names are determined and encoded instance-wise through their supplied names.
	 */
	/* Well-known libraries */
	ACET_HEALTH_METRICS("acet-health-metrics"),
	/**
	 * Declared last so it is tried only after the real libraries. Its own pattern is still
	 * matched, so a jar named "unsupported-x.jar" maps here too.
	 */
	UNSUPPORTED("unsupported");

	/**
	 * The "." separators are unescaped and match any character. For "acet-health-metrics",
	 * "lib/acet-health-metrics-1.2.jar" matches, because find() searches anywhere in the path.
	 */
	private static final String namingPatternBlueprint = "(%s).([\\w\\.\\-]*).jar";
	private final String friendlyName;
	private final Pattern namingPattern;

	SupportedLibrary(final String friendlyName) {
		Objects.requireNonNull(friendlyName, "Library name must not be null!");
		this.friendlyName = friendlyName;
		// The friendly name is inserted into the regex unquoted, so any regex metacharacters in a
		// new constant's name take effect.
		this.namingPattern = Pattern.compile(String.format(namingPatternBlueprint, friendlyName));
	}

	public Pattern getPattern() {
		return namingPattern;
	}

	@Override
	public String get() {
		return friendlyName;
	}

	/**
	 * Maps the library name to the associated supported library enum if it can find any matches.
	 * Matching is based on the naming patterns which are associated with the currently supported library set.
	 *
	 * @param libraryName
	 * 		library name
	 * @return when a name for a supported library is found, then the associated enum is returned. Otherwise
	 *         {@link SupportedLibrary#UNSUPPORTED}
	 */
	public static SupportedLibrary fromName(final String libraryName) {
		// Null, empty or whitespace-only input maps straight to UNSUPPORTED.
		if(StringUtils.isBlank(libraryName)){
			return UNSUPPORTED;
		}
		//whitespace is removed before matching
		final String sanitizedLibraryName = StringUtils.deleteWhitespace(libraryName);
		// Iterates in declaration order and returns the first match, which is why longer names
		// must be declared before names they contain.
		for (SupportedLibrary supportedLibrary : values()) {
			final Matcher matcher = supportedLibrary.getPattern().matcher(sanitizedLibraryName);
			if (matcher.find()) {
				return supportedLibrary;
			}
		}
		return UNSUPPORTED;
	}

}
