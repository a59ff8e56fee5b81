package cern.accsoft.cals.extr.domain.core.userProfile;

import cern.accsoft.cals.extr.domain.core.constants.DerivationSelection;
import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.core.datasource.DataLocationPreferences;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * Settings of one user; the defaults come from UserPreferences.
 */
public interface UserProfile {

	String getUserName();

	void setUserName(String userName);

	String getFullName();

	void setFullName(String fullName);

	String getEmail();

	void setEmail(String email);

	DataLocationPreferences getDatasourcePreferences();

	void setDataLocationPreferences(DataLocationPreferences dataLocationPreferences);

	/**
	 * Returns <code>true</code> if user checked "automatically tile" option
	 */
	boolean areChartsAutomaticallyTiled();

	void setChartsAutomaticallyTiled(boolean selected);

	void setGroups(String[] groups);

	String[] getGroups();

	/**
	 * The parameter is named groups but is a single String; the check is against the groups set by
	 * setGroups.
	 */
	boolean belongsToGroup(String groups);

	void setOverwriteCharts(boolean overwriteCharts);

	boolean getOverwriteCharts();

	boolean isGuest();

	String getSelectionMode();

	void setSelectionMode(String selection);

	/**
	 * @return the before
	 */
	int getBeforeValue();

	/**
	 * @param before
	 *            the before to set
	 */
	void setBeforeValue(int before);

	/**
	 * @return the after
	 */
	int getAfterValue();

	/**
	 * @param after
	 *            the after to set
	 */
	void setAfterValue(int after);

	/**
	 * @return the before unit
	 */
	String getBeforeUnit();

	/**
	 * @param beforeUnit
	 *            the before unit to set
	 */
	void setBeforeUnit(String beforeUnit);

	/**
	 * @return the after unit
	 */
	String getAfterUnit();

	/**
	 * @param afterUnit
	 *            the after unit to set
	 */
	void setAfterUnit(String afterUnit);

	void setLoggingTimeZone(LoggingTimeZone timezone);

	LoggingTimeZone getLoggingTimeZone();

	// The user's preference of using multiple axis on charts
	boolean getMultipleAxis();

	void setMultipleAxis(boolean val);

	// Return true if logarithmic scale is enabled for the chart
	boolean isLogarithmicScale();

	void setLogarithmicScale(boolean val);

	// Return true(Y) if Sub Selection is enabled
	boolean useSubSelection();

	void setSubSelection(boolean val);

	String toString();

	DerivationSelection getDerivationSelection();

	void setDerivationSelection(DerivationSelection derivationSelection);

	Timestamp getDerivationTime();

	void setDerivationTime(Timestamp derivationTime);

	/**
	 * Controls the time format of file output, matching the OUT$FILE_UNIX_TIME_FORMAT default of
	 * "N".
	 */
	void setUnixTimeFormat(boolean value);

	boolean isUnixTimeFormat();

	/**
	 * Flags for which statistics columns are shown, matching the MIN, MAX, AVG, SDTDEV and FREQ
	 * entries of the default setting.
	 */
	ArrayList<Boolean> getStatisticsColumnDisplay();

	void setStatisticsColumnDisplay(ArrayList<Boolean> statDisplayOption);

	int getChartTypePreference();

	void setChartTypePreference(int chartType);

	String getChartAxisMode();

	void setChartAxisMode(String chartAxisMode);

	/**
	 * Flags for which fundamental panel sections are shown, matching the summary, details and
	 * duration entries of the default.
	 */
	boolean[] getFundamentalBrowserPreferences();

	void setFundamentalBrowserPreferences(boolean[] optionsArray);

	String getFileFormat();

	void setFileFormat(String format);

	/**
	 * The theme default is kept as the string "1" and exposed here as an int.
	 */
	int getChartThemeId();

	void setChartThemeId(int themeId);

}
