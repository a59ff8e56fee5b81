/*
 * Holds a user's identity (user name, full name, e-mail, department, groups) and a map with one
 * string per UserPreferences constant, seeded with defaults at construction. Typed getters and
 * setters translate between Java values and those strings: booleans become "Y"/"N", time units
 * become two-letter codes, chart types become names, and display flags become fixed-position
 * characters inside template strings. Each setter's encoding must match what its getter parses,
 * since the two meet only through putUserPreference and getUserPreference. The no-argument
 * constructor builds the public guest profile, which isGuest recognises by its user name.
 */
package cern.accsoft.cals.extr.domain.core.userProfile.spi;

import cern.accsoft.cals.extr.domain.core.constants.DerivationSelection;
import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.core.datasource.DataLocationPreferences;
import cern.accsoft.cals.extr.domain.core.userProfile.UserPreferences;
import cern.accsoft.cals.extr.domain.core.userProfile.UserProfile;
import cern.accsoft.cals.extr.domain.util.DateUtils;
import cern.accsoft.cals.extr.domain.util.TimestampFactory;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

public class UserProfileImpl implements Serializable, Cloneable, UserProfile {

	private static final long serialVersionUID = 1L;

	private String fullName;
	private String email;
	private String userName;
	private String department;
	/**
	 * May stay null until setGroups is called; getGroups and belongsToGroup treat null as having
	 * no groups.
	 */
	private String groups[];

	public static final String PUBLIC_PROFILE_USERNAME = "guest";
	public static final String PUBLIC_PROFILE_FULLNAME = "Public user";
	public static final String PUBLIC_PROFILE_EMAIL = "Not available";
	public static final String PUBLIC_PROFILE_GROUP = "N/A";
	public static final LoggingTimeZone PUBLIC_TIME_ZONE = LoggingTimeZone.UTC_TIME;

	/**
	 * Final, so the same map lives as long as the profile; setters replace entries, never the map
	 * itself.
	 */
	private final Map<UserPreferences, String> userPreferences;

	@Override
	public String toString() {
		// Department and groups are left out of this text.
		return "UserName: " + userName + "\nFullName: " + fullName + "\nE-mail: "
				+ email + "\n";
	}

	public UserProfileImpl(String userName, String fullName, String email, String department) {
		this.userName = userName;
		this.department = department;
		this.fullName = fullName;
		this.email = email;

		// The map must exist before fillDefaultPreferences writes into it. Seeding every constant
		// lets getters call equals on a stored value without a null check, unless a null is later
		// put.
		userPreferences = new EnumMap<UserPreferences, String> (UserPreferences.class);
		fillDefaultPreferences();

	}

	public UserProfileImpl(String userName) {
		// Only the user name is real; full name, e-mail and department get public placeholders,
		// with the department set to "N/A".
		this(userName, PUBLIC_PROFILE_FULLNAME, PUBLIC_PROFILE_EMAIL, PUBLIC_PROFILE_GROUP);
	}

	public UserProfileImpl() {
		// Yields the "guest" profile, for which isGuest returns true.
		this(PUBLIC_PROFILE_USERNAME);
	}

	public String getUserPreference(UserPreferences userPref) {
		return userPreferences.get(userPref);
	}

	public void putUserPreference(UserPreferences userPref, String value) {
		userPreferences.put(userPref, value);
	}

	private void fillDefaultPreferences() {
		for (int i = 0; i < UserPreferences.values().length; i++) {
			putUserPreference(UserPreferences.values()[i], UserPreferences
					.values()[i].getDefaultValue());
		}

	}

	public boolean isGuest() {
		// Exact, case-sensitive comparison, so "Guest" does not count.
		return userName.equals(PUBLIC_PROFILE_USERNAME);
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setDataLocationPreferences(DataLocationPreferences dataLocationPreferences) {
		// Stores the toString form. getDatasourcePreferences parses it back with valueOf, so the
		// two forms must agree.
		putUserPreference(UserPreferences.DATASOURCE_PREF, dataLocationPreferences.toString());
	}

	public DataLocationPreferences getDatasourcePreferences() {
		// Prints the raw stored value to standard output on every call.
		System.out.println("pref = " +getUserPreference(UserPreferences.DATASOURCE_PREF));
		return DataLocationPreferences.valueOf(getUserPreference(UserPreferences.DATASOURCE_PREF));
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String _department) {
		this.department = _department;
	}

	public void setGroups(String groups[]) {
		this.groups = groups;
	}

	public String[] getGroups() {
		// A null field gives a fresh empty array. Otherwise the same array passed to setGroups is
		// returned, so a caller's edits change this profile.
		if (groups==null) return new String[0];
		return groups;
	}
	
	public boolean belongsToGroup(String groupName) {
		if (groups==null) return false;
		// Linear, case-sensitive search over the group names.
		for (int i=0;i<groups.length;i++) {
			if (groups[i].equals(groupName)) 
				return true;
		}
		return false;
	}

	public boolean getOverwriteCharts() {
		// Only an exact "Y" reads as true; "N", "y" or any other text reads as false.
		return getUserPreference(UserPreferences.OUT$CHART_OVERWRITE).equals("Y");
	}


	public void setOverwriteCharts(boolean overwrite) {
		if (overwrite)
			putUserPreference(UserPreferences.OUT$CHART_OVERWRITE, "Y");
		else
			putUserPreference(UserPreferences.OUT$CHART_OVERWRITE, "N");
	}


	public boolean isTimeWindowSelection() {
		// Shares its key with getSelectionMode: "window" means true, while "last" or anything else
		// means false.
		return getUserPreference(UserPreferences.QUERY$TIME_SELECTION_TYPE).equals("window");
	}


	public void setTimeWindowSelection(boolean timeWindowSelection) {
		if (timeWindowSelection)
			putUserPreference(UserPreferences.QUERY$TIME_SELECTION_TYPE, "window");
		else
			putUserPreference(UserPreferences.QUERY$TIME_SELECTION_TYPE, "last");
	}

	@Override
	public int getBeforeValue() {
		// Stored as decimal text; parseInt throws NumberFormatException if the text is not a
		// number.
		return Integer.parseInt(getUserPreference(UserPreferences.QUERY$TIME_LAST_INT_VALUE_BEF));
	}


	@Override
	public void setBeforeValue(final int lastValue) {
		// For example, 5 is stored as "5".
		putUserPreference(UserPreferences.QUERY$TIME_LAST_INT_VALUE_BEF, "" + lastValue);
	}

	public String getBeforeUnit() {
		String type = getUserPreference(UserPreferences.QUERY$TIME_LAST_INT_TYPE_BEF);


		// Turns the stored two-letter code into a unit word, e.g. "hh" gives "Hours"; an unknown
		// code is returned unchanged.
		if (type.equals("mi"))
			return "Minutes";
		if (type.equals("hh"))
			return "Hours";
		if (type.equals("dd"))
			return "Days";
		if (type.equals("wk"))
			return "Weeks";
		if (type.equals("mm"))
			return "Months";
		return type;
	}
	
	@Override
	public void setBeforeUnit(final String lastUnit) {
		// Starts empty, so an unrecognised unit such as "Seconds" stores "", and getBeforeUnit
		// then returns "".
		String type = "";		
		if (lastUnit.equals("Minutes"))
			type = "mi";
		if (lastUnit.equals("Hours"))
			type = "hh";
		if (lastUnit.equals("Days"))
			type = "dd";
		if (lastUnit.equals("Weeks"))
			type = "wk";
		if (lastUnit.equals("Months"))
			type = "mm";
		
		putUserPreference(UserPreferences.QUERY$TIME_LAST_INT_TYPE_BEF, type);
	}
	@Override
	public int getAfterValue() {
		// Same encoding as getBeforeValue, under the "after" key.
		return Integer.parseInt(getUserPreference(UserPreferences.QUERY$TIME_LAST_INT_VALUE_AFT));
	}

	@Override
	public void setAfterValue(final int lastValue) {
		putUserPreference(UserPreferences.QUERY$TIME_LAST_INT_VALUE_AFT, "" + lastValue);
	}
	
	public String getAfterUnit() {
		// Same code-to-word mapping as getBeforeUnit, under the "after" key.
		String type = getUserPreference(UserPreferences.QUERY$TIME_LAST_INT_TYPE_AFT);


		if (type.equals("mi"))
			return "Minutes";
		if (type.equals("hh"))
			return "Hours";
		if (type.equals("dd"))
			return "Days";
		if (type.equals("wk"))
			return "Weeks";
		if (type.equals("mm"))
			return "Months";
		return type;
	}

	@Override
	public void setAfterUnit(final String lastUnit) {
		// As in setBeforeUnit, an unrecognised unit stores the empty string.
		String type = "";		
		if (lastUnit.equals("Minutes"))
			type = "mi";
		if (lastUnit.equals("Hours"))
			type = "hh";
		if (lastUnit.equals("Days"))
			type = "dd";
		if (lastUnit.equals("Weeks"))
			type = "wk";
		if (lastUnit.equals("Months"))
			type = "mm";

		putUserPreference(UserPreferences.QUERY$TIME_LAST_INT_TYPE_AFT, type);
	}

	@Override
	public boolean getMultipleAxis() {
		return getUserPreference(UserPreferences.OUT$CHART_MULTIPLE_AXIS).equals("Y");
	}


	@Override
	public void setMultipleAxis(final boolean multipleAxis) {
		if (multipleAxis)
			putUserPreference(UserPreferences.OUT$CHART_MULTIPLE_AXIS, "Y");
		else
			putUserPreference(UserPreferences.OUT$CHART_MULTIPLE_AXIS, "N");
	}

	@Override
	public boolean areChartsAutomaticallyTiled() {
		return getUserPreference(UserPreferences.OUT$CHART_AUTO_TILED).equals("Y");
	}


	@Override
	public void setChartsAutomaticallyTiled(final boolean chartsAutomaticallyTiled) {
		if (chartsAutomaticallyTiled)
			putUserPreference(UserPreferences.OUT$CHART_AUTO_TILED, "Y");
		else
			putUserPreference(UserPreferences.OUT$CHART_AUTO_TILED, "N");
	}
	
	@Override
	public boolean isLogarithmicScale() {
		return getUserPreference(UserPreferences.OUT$CHART_LOGARITHMIC_SCALE).equals("Y");
	}

	@Override
	public void setLogarithmicScale(boolean logarithmicScale) {
		if (logarithmicScale)
			putUserPreference(UserPreferences.OUT$CHART_LOGARITHMIC_SCALE, "Y");
		else
			putUserPreference(UserPreferences.OUT$CHART_LOGARITHMIC_SCALE, "N");	
	}

	@Override
	public boolean useSubSelection() {	
		return getUserPreference(UserPreferences.QUERY$USE_SUB_SELECTION).equals("Y");
	}

	@Override
	public void setSubSelection(boolean subSelection) {
		if (subSelection)
			putUserPreference(UserPreferences.QUERY$USE_SUB_SELECTION, "Y");
		else
			putUserPreference(UserPreferences.QUERY$USE_SUB_SELECTION, "N");	
	}

	@Override
	public LoggingTimeZone getLoggingTimeZone() {		
		// Only "utc" maps to UTC_TIME; "local" or any other string yields LOCAL_TIME.
		if (getUserPreference(UserPreferences.QUERY$TIME_ZONE).equals("utc"))
			return LoggingTimeZone.UTC_TIME;
		else
			return LoggingTimeZone.LOCAL_TIME;	
	}

	@Override
	public void setLoggingTimeZone(LoggingTimeZone timeZone) {
		// Written lowercase to match the comparison in getLoggingTimeZone.
		if (timeZone.equals(LoggingTimeZone.UTC_TIME))
			putUserPreference(UserPreferences.QUERY$TIME_ZONE, "utc");
		else
			putUserPreference(UserPreferences.QUERY$TIME_ZONE, "local");

	}

	@Override
	public String getSelectionMode() {
		try {
			// Returns the stored selection type uppercased, e.g. "window" gives "WINDOW" and
			// "last" gives "LAST".
			return getUserPreference(UserPreferences.QUERY$TIME_SELECTION_TYPE).toUpperCase();
		}	catch (IllegalArgumentException exp) {
			return "WINDOW";
		}
	}

	@Override
	public void setSelectionMode(final String selectionMode) {
		// Lowercasing lets input "WINDOW" match the "window" comparison in isTimeWindowSelection.
		putUserPreference(UserPreferences.QUERY$TIME_SELECTION_TYPE, selectionMode.toLowerCase());		
	}

	@Override
	public DerivationSelection getDerivationSelection() {
		try {
			if(getUserPreference(UserPreferences.DATA$DERIVATION_SELECTION) != null) {
				// The stored lowercase name is uppercased before valueOf, e.g. "best_now" gives
				// BEST_NOW. Unknown text makes valueOf throw IllegalArgumentException, caught
				// below to return BEST_NOW.
				return DerivationSelection.valueOf(getUserPreference(UserPreferences.DATA$DERIVATION_SELECTION).toUpperCase());
			} else {
				System.err.print("Derivation Selection is null");
				return DerivationSelection.BEST_NOW;
			}
		} catch (IllegalArgumentException e) {
			return DerivationSelection.BEST_NOW;
		}
	}
	
	@Override
	public Timestamp getDerivationTime() {
		try {
			if(getUserPreference(UserPreferences.DATA$DERIVATION_TIME_UTC) != null) {
				// The stored text is a UTC time. A null value gives the current time, and parse
				// failures raising IllegalArgumentException fall back to the preference's default
				// value.
				return TimestampFactory.parseUTCTimestamp(getUserPreference(UserPreferences.DATA$DERIVATION_TIME_UTC));
			} else {
				System.err.print("Derivation Time is null");
				return TimestampFactory.getCurrentTime();
			}
		} catch (IllegalArgumentException e) {
			return TimestampFactory.parseUTCTimestamp(UserPreferences.DATA$DERIVATION_TIME_UTC.getDefaultValue());
		}
	}

	@Override
	public void setDerivationSelection(final DerivationSelection derivationSelection) {
		if(derivationSelection != null) {
			// Stores the lowercased constant name, which getDerivationSelection uppercases again.
			putUserPreference(UserPreferences.DATA$DERIVATION_SELECTION, derivationSelection.name().toLowerCase());
		} else {
			System.err.print("Derivation Selection is null");
			putUserPreference(UserPreferences.DATA$DERIVATION_SELECTION, DateUtils.formatAsUTCTime(TimestampFactory.getCurrentTime()));
		}
	}
	
	@Override
	public void setDerivationTime(final Timestamp derivationTime) {
		if(derivationTime != null) {
			// A null argument stores the current time instead, formatted as UTC like any other
			// value.
			putUserPreference(UserPreferences.DATA$DERIVATION_TIME_UTC, DateUtils.formatAsUTCTime(derivationTime));
		} else {
			System.err.print("Derivation Time is null");
			putUserPreference(UserPreferences.DATA$DERIVATION_TIME_UTC, DateUtils.formatAsUTCTime(TimestampFactory.getCurrentTime()));
		}
	}
	
	@Override
	public boolean isUnixTimeFormat() {
		return getUserPreference(UserPreferences.OUT$FILE_UNIX_TIME_FORMAT).equals("Y");
	}

	@Override
	public void setUnixTimeFormat(final boolean selected) {
		if(selected)
			putUserPreference(UserPreferences.OUT$FILE_UNIX_TIME_FORMAT, "Y");
		else
			putUserPreference(UserPreferences.OUT$FILE_UNIX_TIME_FORMAT, "N");
	}


	@Override
	public ArrayList<Boolean> getStatisticsColumnDisplay() {
		try {
			ArrayList<Boolean> columnDisplays = new ArrayList<Boolean>();

			final String columnsDisplay = getUserPreference(UserPreferences.OUT$STATISTICS_COLUMNS_DISPLAY);
			// Try to get the configuration for the columns to display. If there is no configuration saved
			// all columns will be displayed
			try {
				// The first four entries are always true; the next five come from the stored
				// flags, giving nine entries.
				for(int i = 0; i < 4; i++) {
					columnDisplays.add(true);
				}

				// Positions 4, 10, 16, 25 and 32 are the Y/N characters of the template "MIN=Y
				// MAX=Y AVG=Y SDTDEV=Y FREQ=Y" written by setStatisticsColumnDisplay.
				if(columnsDisplay.charAt(4) == 'Y') {
					columnDisplays.add(true);
				} else {
					columnDisplays.add(false);
				}

				if(columnsDisplay.charAt(10) == 'Y') {
					columnDisplays.add(true);
				} else {
					columnDisplays.add(false);
				}

				if(columnsDisplay.charAt(16) == 'Y') {
					columnDisplays.add(true);
				} else {
					columnDisplays.add(false);
				}

				if(columnsDisplay.charAt(25) == 'Y') {
					columnDisplays.add(true);
				} else {
					columnDisplays.add(false);
				}

				if(columnsDisplay.charAt(32) == 'Y') {
					columnDisplays.add(true);
				} else {
					columnDisplays.add(false);
				}
			} catch (NullPointerException exp) {
				// A null stored string lands here, and every entry is true.
				for(int i = 0; i < 9; i++) {
					columnDisplays.add(true);
				}
			}

			return columnDisplays;
		} catch (IllegalArgumentException exp) {
			final ArrayList<Boolean> columns = new ArrayList<Boolean>();
			for(int i = 0; i < 9; i++) {
				columns.add(true);
			}
			return columns;
		}
	}

	@Override
	public void setStatisticsColumnDisplay(final ArrayList<Boolean> columns) {

		// An empty list leaves the stored value as it was. Otherwise indexes 4 to 8 are read, so
		// the list needs at least nine entries, and indexes 0 to 3 have no effect.
		if(!columns.isEmpty()) {
			final StringBuilder builder = new StringBuilder();
			builder.append("MIN=Y MAX=Y AVG=Y SDTDEV=Y FREQ=Y");

			// Index 4 maps to character 4, index 5 to 10, and so on. For example, columns.get(5)
			// false turns "MAX=Y" into "MAX=N".
			if(!columns.get(4)) {
				builder.setCharAt(4, 'N');
			}
			if(!columns.get(5)) {
				builder.setCharAt(10, 'N');
			}
			if(!columns.get(6)) {
				builder.setCharAt(16, 'N');
			}
			if(!columns.get(7)) {
				builder.setCharAt(25, 'N');
			}
			if(!columns.get(8)) {
				builder.setCharAt(32, 'N');
			}
			putUserPreference(UserPreferences.OUT$STATISTICS_COLUMNS_DISPLAY, builder.toString());
		}		
	}

	/**
	 * Returns the type of the chart to be used by default for displaying the data
	 * @return int value corresponding to the chart type
	 */
	@Override
	public int getChartTypePreference() {
		try {
			// A null value or an unknown name such as "Bar" leaves the result at 0, the same as
			// "Timeseries".
			int chartTypeInt = 0;
			if (getUserPreference(UserPreferences.OUT$CHART_TYPE) != null ) {
				final String chartTypeString = getUserPreference(UserPreferences.OUT$CHART_TYPE);
				if(chartTypeString.compareTo("Timeseries") == 0) {
					chartTypeInt = 0;
				} else if(chartTypeString.compareTo("Versus") == 0) {
					chartTypeInt = 1;
				} else if(chartTypeString.compareTo("Correlation") == 0) {
					chartTypeInt = 2;
				}
			}
			return chartTypeInt;
		} catch (IllegalArgumentException exp) {
			return 0;
		}
	}

	/**
	 * Sets the type of the chart to be used by default for displaying the data
	 * @param type id of the chart
	 */
	@Override
	public void setChartTypePreference(final int type) {
		// Any other number leaves the stored chart type unchanged.
		switch (type) {
		case 0:
			putUserPreference(UserPreferences.OUT$CHART_TYPE, "Timeseries");
			break;
		case 1:
			putUserPreference(UserPreferences.OUT$CHART_TYPE, "Versus");
			break;
		case 2:
			putUserPreference(UserPreferences.OUT$CHART_TYPE, "Correlation");
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the axis mode when creating new charts
	 * @return one of the axis modes
	 */
	@Override
	public String getChartAxisMode() {
		try {
			String axisMode = null;
			if (getUserPreference(UserPreferences.OUT$CHART_AXIS_MODE) != null ) {
				axisMode = getUserPreference(UserPreferences.OUT$CHART_AXIS_MODE);
			} else {
				// A missing value falls back to "MULTIPLES_AXES".
				axisMode = "MULTIPLES_AXES";
			}
			return axisMode;
		} catch (IllegalArgumentException exp) {
			return "MULTIPLES_AXES";
		}
	}

	/**
	 * Sets the axis mode when creating new charts
	 * @param axisMode one of the possible axis modes
	 */
	@Override
	public void setChartAxisMode(final String axisMode) {
		putUserPreference(UserPreferences.OUT$CHART_AXIS_MODE, axisMode);
	}

	public boolean[] getFundamentalBrowserPreferences() {
		final boolean[] display = new boolean[3];
		try {
			final String temp = getUserPreference(UserPreferences.OUT$FUNDAMENTAL_PANEL_OPTIONS);
			if(temp != null) {
				// Positions 8, 18 and 29 are the Y/N characters of "summary=Y details=Y
				// duration=Y", the format setFundamentalBrowserPreferences writes.
				if(temp.charAt(8) == 'Y') {
					display[0] = true;				
				} else {
					display[0] = false;	
				}
				if(temp.charAt(18) == 'Y') {
					display[1] = true;				
				} else {
					display[1] = false;	
				}
				if(temp.charAt(29) == 'Y') {
					display[2] = true;				
				} else {
					display[2] = false;	
				}
			} else {
				// With no stored value, all three parts are shown.
				for(int i = 0; i < 3; i++) {
					display[i] = true;
				}
			}
		} catch (IllegalArgumentException exp) {
			for(int i = 0; i < 3; i++) {
				display[i] = true;
			}
		}
		return display;		
	}

	public void setFundamentalBrowserPreferences(final boolean[] displayComponents) {
		// Builds "summary=? details=? duration=?"; for example {true, false, true} gives
		// "summary=Y details=N duration=Y". The array needs at least three entries.
		final StringBuilder content = new StringBuilder();
		content.append("summary=");
		if(displayComponents[0])
			content.append("Y details=");
		else
			content.append("N details=");
		if(displayComponents[1])
			content.append("Y duration=");
		else
			content.append("N duration=");
		if(displayComponents[2])
			content.append("Y");
		else 
			content.append("N");
		putUserPreference(UserPreferences.OUT$FUNDAMENTAL_PANEL_OPTIONS, content.toString());
	}

	/**
	 * Retrieves the saved file format for saving tabular data in a file
	 * @return the id of the file format
	 */
	@Override
	public String getFileFormat() {
		return getUserPreference(UserPreferences.OUT$FILE_FORMAT);
	}

	/**
	 * Sets the file format for saving tabular data in a file
	 * @param fileFormat the unique id of the file format to be set by default for
	 * later file saving data operations
	 */
	@Override
	public void setFileFormat( final String fileFormat) {
		putUserPreference(UserPreferences.OUT$FILE_FORMAT, fileFormat);
	}

    /**
     * Returns the theme for the chart
     * @return id of the theme
     */
	@Override
	public int getChartThemeId() {
		// A failed parse, whether the value is null or not numeric, yields theme 1.
		int themeId = 1;
		try {
			themeId = Integer.parseInt(getUserPreference(UserPreferences.OUT$CHART_THEME));
		} catch (Exception e) {
			themeId = 1;
		}
		return themeId;
	}

    /**
     * Sets the theme for the chart
     * @param chartThemeId the id corresponding to the theme
     */
	@Override
	public void setChartThemeId(final int chartThemeId) {
		// Stored as decimal text, which getChartThemeId reads back with parseInt.
		putUserPreference(UserPreferences.OUT$CHART_THEME, "" + chartThemeId);
	}

}
