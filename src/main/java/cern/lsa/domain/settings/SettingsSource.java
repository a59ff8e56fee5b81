/*
 * Each static factory fixes the source type and fills at most the one payload field that type
 * needs, leaving the other two null. getDate and isValid read the payload that matches the type.
 * formatSettingsSource, also used by toString, dispatches on the type to a helper that appends
 * text to a shared StringBuilder.
 */
package cern.lsa.domain.settings;

import cern.lsa.domain.commons.util.format.DefaultDateFormatter;

import java.io.Serializable;
import java.util.Date;

/**
 * This class describes the source of an LSA setting. All possible sources are listed below
 * <ul>
 * <li>current settings: Current (active) settings</li>
 * <li>historical settings: Historical settings at a certain date</li>
 * <li>trim settings: Trim settings</li>
 * <li>archive version settings: Settings of an archive version</li>
 * <li>reference settings: Reference settings</li>
 * <li>hardware settings: Hardware settings</li>
 * </ul>
 */
public class SettingsSource implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum SettingsSourceType {
		CURRENT_SETTINGS, HISTORICAL_SETTINGS, TRIM, ARCHIVE_VERSION, REFERENCE, HARDWARE
	}

	/**
	 * Set only by forArchiveVersionSettings; null for every other type.
	 */
	private ArchiveVersion archiveVersion;
	/**
	 * Set only by forHistoricalSettings; getDate ignores it for other types.
	 */
	private Date date;
	/**
	 * Set only by forTrimSettings; it is also the date source for TRIM.
	 */
	private TrimHeader trimHeader;
	private final SettingsSourceType type;

	private SettingsSource(SettingsSourceType type) {
		this.type = type;
	}

	public static SettingsSource forCurrentSettings() {
		return new SettingsSource(SettingsSourceType.CURRENT_SETTINGS);
	}

	/**
	 * The date reference is stored as passed and may be null, in which case isValid reports false.
	 */
	public static SettingsSource forHistoricalSettings(Date date) {
		SettingsSource settingSource = new SettingsSource(SettingsSourceType.HISTORICAL_SETTINGS);
		settingSource.date = date;
		return settingSource;
	}

	public static SettingsSource forArchiveVersionSettings(ArchiveVersion archiveVersion) {
		SettingsSource settingSource = new SettingsSource(SettingsSourceType.ARCHIVE_VERSION);
		settingSource.archiveVersion = archiveVersion;
		return settingSource;
	}

	/**
	 * A null trim header is accepted here but makes isValid false and getDate null.
	 */
	public static SettingsSource forTrimSettings(TrimHeader trim) {
		SettingsSource settingSource = new SettingsSource(SettingsSourceType.TRIM);
		settingSource.trimHeader = trim;
		return settingSource;
	}

	public static SettingsSource forReferenceSettings() {
		return new SettingsSource(SettingsSourceType.REFERENCE);
	}

	public static SettingsSource forHardwareSettings() {
		return new SettingsSource(SettingsSourceType.HARDWARE);
	}

	public SettingsSourceType getType() {
		return type;
	}

	public ArchiveVersion getArchiveVersion() {
		return archiveVersion;
	}

	/**
	 * The stored date for HISTORICAL_SETTINGS, the trim header's creation date for TRIM (null
	 * without a header), and null for every other type, including ARCHIVE_VERSION.
	 */
	public Date getDate() {
		if (type == SettingsSourceType.HISTORICAL_SETTINGS) {
			return date;
		} else if (type == SettingsSourceType.TRIM) {
			return trimHeader == null ? null : trimHeader.getCreatedDate();
		} else {
			return null;
		}
	}

	public TrimHeader getTrimHeader() {
		return trimHeader;
	}

	/**
	 * Valid when the payload the type needs is present; CURRENT_SETTINGS, REFERENCE and HARDWARE
	 * need none and always pass. For HISTORICAL_SETTINGS the check goes through getDate, which
	 * returns the stored date for that type.
	 */
	public boolean isValid() {
		if (type == SettingsSourceType.TRIM) {
			return getTrimHeader() != null;
		} else if (type == SettingsSourceType.HISTORICAL_SETTINGS) {
			return getDate() != null;
		} else if (type == SettingsSourceType.ARCHIVE_VERSION) {
			return getArchiveVersion() != null;
		} else {
			return true;
		}
	}

	@Override
	public String toString() {
		return formatSettingsSource(this);
	}

	/**
	 * A null source is formatted like current settings. A source missing its payload appends
	 * nothing, so forTrimSettings(null) formats as an empty string.
	 */
	public static String formatSettingsSource(SettingsSource settingsSource) {
		StringBuilder b = new StringBuilder();

		if (settingsSource == null) {
			formatCurrentSettings(b);
		} else {
			SettingsSourceType sourceType = settingsSource.getType();
			if (sourceType == SettingsSourceType.ARCHIVE_VERSION) {
				formatArchiveVersion(settingsSource, b);
			} else if (sourceType == SettingsSourceType.TRIM) {
				formatTrimHeader(settingsSource, b);
			} else if (sourceType == SettingsSourceType.REFERENCE) {
				formatReferenceSettings(settingsSource, b);
			} else if (sourceType == SettingsSourceType.HARDWARE) {
				formatHardwareSettings(settingsSource, b);
			} else if (sourceType == SettingsSourceType.HISTORICAL_SETTINGS) {
				formatHistoricalSetting(settingsSource, b);
			} else {
				formatCurrentSettings(b);
			}
		}
		return b.toString();
	}

	private static void formatCurrentSettings(StringBuilder b) {
		b.append("Current (active) settings");
	}

	private static void formatArchiveVersion(SettingsSource settingsSource, StringBuilder b) {
		ArchiveVersion archiveVersion = settingsSource.getArchiveVersion();

		if (archiveVersion != null) {
			b.append(archiveVersion.toString());
		}
	}

	private static void formatReferenceSettings(SettingsSource settingsSource, StringBuilder b) {
		b.append("Reference Settings");
	}

	private static void formatHardwareSettings(SettingsSource settingsSource, StringBuilder b) {
		b.append("Hardware Settings");
	}

	private static void formatTrimHeader(SettingsSource settingsSource, StringBuilder b) {
		TrimHeader trimHeader = settingsSource.getTrimHeader();

		if (trimHeader != null) {
			b.append(trimHeader.toString());
		}
	}

	private static void formatHistoricalSetting(SettingsSource settingsSource, StringBuilder b) {
		final Date date = settingsSource.getDate();
		if (date != null) {
			// Output looks like "Date [ <formatted date> ]", using DefaultDateFormatter.
			b.append("Date [ ").append(DefaultDateFormatter.format(settingsSource.getDate())).append(" ]");
		}
	}
}
