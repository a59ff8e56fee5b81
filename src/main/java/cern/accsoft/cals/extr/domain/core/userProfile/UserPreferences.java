package cern.accsoft.cals.extr.domain.core.userProfile;

import java.io.Serializable;

/**
 * The preferences are defined here. The DEFAULT values are given in the constructor.
 */
public enum UserPreferences implements Serializable {

	/**
	 * The constant names double as the column names in the SQL built below, so renaming or
	 * reordering a constant changes the generated SQL.
	 */
	DATASOURCE_PREF("LDB_PRO"), OUT$CHART_AUTO_TILED("Y"), OUT$CHART_OVERWRITE("N"), OUT$TYPE("stats"), QUERY$TIME_SELECTION_TYPE("window"), QUERY$TIME_LAST_INT_TYPE_BEF(
			"hh"), QUERY$TIME_LAST_INT_VALUE_BEF("5"), QUERY$TIME_LAST_INT_TYPE_AFT("hh"), QUERY$TIME_LAST_INT_VALUE_AFT("0"), QUERY$TIME_ZONE(
			"utc"), OUT$CHART_MULTIPLE_AXIS("Y"), OUT$CHART_LOGARITHMIC_SCALE("N"), QUERY$USE_SUB_SELECTION("N"), DATA$DERIVATION_SELECTION(
			"BEST_NOW"), DATA$DERIVATION_TIME_UTC("2010-09-01"), OUT$FILE_UNIX_TIME_FORMAT("N"), OUT$STATISTICS_COLUMNS_DISPLAY(
			"MIN=Y MAX=Y AVG=Y SDTDEV=Y FREQ=Y"), OUT$CHART_TYPE("Timeseries"), OUT$CHART_AXIS_MODE("MULTIPLE_AXES"), OUT$CHART_THEME("1"), OUT$FUNDAMENTAL_PANEL_OPTIONS(
			"summary=Y details=Y duration=Y"), OUT$FILE_FORMAT("Comma Delimited");

	private final String defaultValue;

	UserPreferences(final String _defaultValue) {
		this.defaultValue = _defaultValue;
	}

	/**
	 * @return the defaultValue
	 */
	public String getDefaultValue() {
		return this.defaultValue;
	}

	/**
	 * Return the attributes of this enum as SQL SELECT attributes
	 */
	public static String getSELECTAttributes() {
		final StringBuilder sql = new StringBuilder();
		for (final UserPreferences p : UserPreferences.values()) {
			sql.append(p + " ,");
		}
		// Drops the trailing comma, leaving a trailing space, e.g. "A ,B ," becomes "A ,B ".
		return sql.substring(0, sql.length() - 1);
	}

	/**
	 * Return the attributes of this enum as SQL UPDATE attributes
	 */
	public static String getUPDATEAttributes() {
		final StringBuilder sql = new StringBuilder();
		for (int i = 0; i < UserPreferences.values().length; i++) {
			// Bind parameters are numbered by position, so values must be bound in declaration
			// order starting at 0.
			sql.append(UserPreferences.values()[i] + " = :" + i + " , ");
		}
		// Removes the trailing ", " but leaves one space, e.g. "A = :0 , " becomes "A = :0 ".
		return sql.substring(0, sql.length() - 2);
	}

}
