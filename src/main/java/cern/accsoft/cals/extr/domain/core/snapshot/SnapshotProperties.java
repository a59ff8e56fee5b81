/*
 * Holds a snapshot's settings as a map from property name to string and reads them back as typed
 * values for the ClientSelectionDataCriteria interface. Enum-like, numeric and boolean settings
 * are converted on each get and set. Timestamps and beam modes are parsed once from their stored
 * strings, then kept in typed side maps, and their strings are dropped from the main map.
 * Variables live in a separate SnapshotVariables object, and a prior time may also be held in a
 * field. getAttributes merges all these sources back into one string map, with later sources
 * overriding earlier ones for the same name.
 */
package cern.accsoft.cals.extr.domain.core.snapshot;

import cern.accsoft.cals.extr.domain.core.ClientSelectionDataCriteria;
import cern.accsoft.cals.extr.domain.core.TimeWindow;
import cern.accsoft.cals.extr.domain.core.TimeWindowSet;
import cern.accsoft.cals.extr.domain.core.constants.BeamModeValue;
import cern.accsoft.cals.extr.domain.core.constants.DerivationSelection;
import cern.accsoft.cals.extr.domain.core.constants.DynamicTimeDuration;
import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeInterval;
import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.core.constants.TimescalingProperties;
import cern.accsoft.cals.extr.domain.core.datasource.DataLocationPreferences;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.metadata.VariableSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.Filter;
import cern.accsoft.cals.extr.domain.util.DateUtils;
import cern.accsoft.cals.extr.domain.util.TimestampFactory;
import cern.accsoft.commons.util.ArrayUtils;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.util.StringUtils;

/**
 * <p>The properties of a snapshot, stored as a map from property name to string value</p>
 * 
 */
public class SnapshotProperties implements Serializable, ClientSelectionDataCriteria {
    private static final long serialVersionUID = 8051375954072799970L;
    /**
     * Holds the driving, x-axis, selected and filter variables. None of them are kept in
     * properties, so getAttributes adds them separately.
     */
    private final SnapshotVariables snapshotVariables = new SnapshotVariables();

    /**
     * String form of each setting; a null value counts as unset. This may be the caller's own map,
     * which is then read and changed in place.
     */
    private final Map<SnapshotPropertyName, String> properties;
    /**
     * Timestamps that were parsed or set directly. The setters write only here, so a key here
     * shadows any string under the same key in properties.
     */
    private final Map<SnapshotPropertyName, Timestamp> timestamps = new HashMap<SnapshotPropertyName, Timestamp>(3);
    /**
     * Parsed beam-mode arrays, filled lazily by returnBeamModeValuesFor or directly by
     * setBeamModesFor.
     */
    private final Map<SnapshotPropertyName, BeamModeValue[]> beamModes = new HashMap<SnapshotPropertyName, BeamModeValue[]>(
            2);

    /** Prior time set directly; takes precedence over the stored description */
    private PriorTime priorTime;

    /**
     * The given map is kept, not copied, so lazy parsing of timestamps and beam modes removes
     * entries from it.
     */
    public SnapshotProperties(Map<SnapshotPropertyName, String> properties) {
	this.properties = properties;
    }

    public SnapshotProperties() {
	this.properties = new HashMap<SnapshotPropertyName, String>();
    }

    /**
     * Re-keys getAttributes(true) by display name into a TreeMap, so entries come out sorted by
     * that name; keys that share a display name collapse to one entry.
     */
    public Map<String, String> getAttributes4Display() {
	final Map<String, String> ret = new TreeMap<String, String>();
	final Map<SnapshotPropertyName, String> toDisplay = getAttributes(true);
	for (Map.Entry<SnapshotPropertyName, String> entry : toDisplay.entrySet()) {
	    ret.put(entry.getKey().getDisplayName(), entry.getValue());
	}
	return ret;
    }

    /**
     * Builds a read-only view of all settings as strings in this order: raw strings, then
     * timestamps formatted as UTC, then beam modes as Arrays.toString, then variables. A later
     * source replaces an earlier value under the same key, and null values are skipped throughout.
     */
    public Map<SnapshotPropertyName, String> getAttributes(final boolean display) {
	final Map<SnapshotPropertyName, String> ret = new HashMap<SnapshotPropertyName, String>();
	for (SnapshotPropertyName k : properties.keySet()) {
	    if (properties.get(k) == null) {
		continue;
	    }
	    ret.put(k, properties.get(k));
	}
	// A timestamp that has not been read since loading is still a raw string in properties and
	// appears as loaded; only parsed or set ones are reformatted here.
	for (SnapshotPropertyName k : timestamps.keySet()) {
	    if (timestamps.get(k) == null) {
		continue;
	    }
	    ret.put(k, DateUtils.formatAsUTCTime(timestamps.get(k)));
	}
	for (SnapshotPropertyName k : beamModes.keySet()) {
	    if (beamModes.get(k) == null) {
		continue;
	    }
	    ret.put(k, Arrays.toString(beamModes.get(k)));
	}
	includeVariablesInfoIn(ret, display);

	return Collections.unmodifiableMap(ret);
    }

    /**
     * Drops any stored strings for the four variable keys, then writes them from
     * snapshotVariables: variable names for the single ones, and for the sets either the full set
     * text when display is true or just its size, e.g. "3" for three variables. Empty sets add no
     * entry.
     */
    private void includeVariablesInfoIn(Map<SnapshotPropertyName, String> ret, final boolean display) {
	Variable variable = getDrivingVariable();

	ret.remove(SnapshotPropertyName.getDrivingVariable);
	ret.remove(SnapshotPropertyName.getXAxisVariable);
	ret.remove(SnapshotPropertyName.getSelectedVariables);
	ret.remove(SnapshotPropertyName.getFundamentalFilters);

	if (variable != null) {
	    ret.put(SnapshotPropertyName.getDrivingVariable, variable.getVariableName());
	}
	variable = getXAxisVariable();
	if (variable != null) {
	    ret.put(SnapshotPropertyName.getXAxisVariable, variable.getVariableName());
	}
	// The set is never null here: SnapshotVariables builds a new set on each call and registers an
	// empty list for the key if none is held, so this read also changes snapshotVariables.
	VariableSet set = getSelectedVariables();
	if (set != null && set.size() != 0) {
	    ret.put(SnapshotPropertyName.getSelectedVariables, display ? String.valueOf(set) : String.valueOf(set.size()));
	}
	set = getFundamentalFilters();
	if (set != null && set.size() != 0) {
	    ret.put(SnapshotPropertyName.getFundamentalFilters, display ? String.valueOf(set) : String.valueOf(set.size()));
	}
    }

    /**
     * Null when unset; otherwise the stored text, written by the setter with toString, is passed
     * to DataLocationPreferences.valueOf.
     */
    public DataLocationPreferences getDataLocationPreferences() {
	return properties.get(SnapshotPropertyName.getDataLocationPreferences) != null ? DataLocationPreferences
		.valueOf(properties.get(SnapshotPropertyName.getDataLocationPreferences)) : null;
    }

    /**
     * Variable setters pass straight to snapshotVariables. There, selected variables and
     * fundamental filters are added to any already held, and null clears them.
     */
    public void setSelectedVariables(VariableSet vars) {
	snapshotVariables.setSelectedVariables(vars);
    }

    public void setDrivingVariable(Variable var) {
	snapshotVariables.setDrivingVariable(var);
    }

    public void setFundamentalFilters(VariableSet vars) {
	snapshotVariables.setFundamentalFilters(vars);
    }

    public void setXAxisVariable(Variable xAxisVariable) {
	snapshotVariables.setXAxisVariable(xAxisVariable);
    }

    @Override
    public VariableSet getSelectedVariables() {
	return snapshotVariables.getSelectedVariables();
    }

    @Override
    public Variable getDrivingVariable() {
	return snapshotVariables.getDrivingVariable();
    }

    @Override
    public VariableSet getFundamentalFilters() {
	return snapshotVariables.getFundamentalFilters();
    }

    public Variable getXAxisVariable() {
	return snapshotVariables.getXAxisVariable();
    }

    /**
     * A null location stores a null value, which getAttributes skips and the getter reads as
     * unset.
     */
    public void setDataLocationPreferences(DataLocationPreferences location) {
	properties.put(SnapshotPropertyName.getDataLocationPreferences, location == null ? null : location.toString());
    }

    public DerivationSelection getDerivationSelection() {
	return properties.get(SnapshotPropertyName.getDerivationSelection) != null ? DerivationSelection
		.valueOf(properties.get(SnapshotPropertyName.getDerivationSelection)) : null;
    }

    public void setDerivationSelection(DerivationSelection selection) {
	properties.put(SnapshotPropertyName.getDerivationSelection, selection == null ? null : selection.toString());
    }

    /**
     * Looks in the typed timestamps map first, then parses a stored UTC string; see
     * returnTimestampFor.
     */
    public Timestamp getDerivationTime() {
	return returnTimestampFor(SnapshotPropertyName.getDerivationTime);
    }

    /**
     * Writes only to the timestamps map. Passing null does not clear an unparsed string under the
     * same key in properties, and the getter would then return that string's value.
     */
    public void setDerivationTime(Timestamp time) {
	timestamps.put(SnapshotPropertyName.getDerivationTime, time);
    }

    @Override
    public Timestamp getEndTime() {
	return returnTimestampFor(SnapshotPropertyName.getEndTime);
    }

    public void setEndTime(Timestamp endTime) {
	timestamps.put(SnapshotPropertyName.getEndTime, endTime);
    }

    public String getSelectionOutput() {
	return properties.get(SnapshotPropertyName.getSelectionOutput);
    }

    public void setSelectionOutput(String output) {
	properties.put(SnapshotPropertyName.getSelectionOutput, output);
    }

    @Override
    public Timestamp getStartTime() {
	return returnTimestampFor(SnapshotPropertyName.getStartTime);
    }

    public void setStartTime(Timestamp startTime) {
	timestamps.put(SnapshotPropertyName.getStartTime, startTime);
    }

    @Override
    public LoggingTimeZone getTimeZone() {
	return properties.get(SnapshotPropertyName.getTimeZone) != null ? LoggingTimeZone
		.valueOf(properties.get(SnapshotPropertyName.getTimeZone)) : null;
    }

    public void setTimeZone(LoggingTimeZone timeZone) {
	properties.put(SnapshotPropertyName.getTimeZone, timeZone == null ? null : timeZone.toString());
    }

    /**
     * Missing values read as false; see returnBooleanFor.
     */
    public boolean isSelectableTimestampsIncluded() {
	return returnBooleanFor(SnapshotPropertyName.isSelectableTimestampsIncluded);
    }

    public void setSelectableTimestampsIncluded(boolean include) {
	properties.put(SnapshotPropertyName.isSelectableTimestampsIncluded, String.valueOf(include));
    }

    public boolean isDistributionChartIncluded() {
	return returnBooleanFor(SnapshotPropertyName.isDistributionChartIncluded);
    }

    public void setDistributionChartIncluded(boolean included) {
	properties.put(SnapshotPropertyName.isDistributionChartIncluded, String.valueOf(included));
    }

    public boolean isMetaDataIncluded() {
	return returnBooleanFor(SnapshotPropertyName.isMetaDataIncluded);
    }

    public void setMetaDataIncluded(boolean included) {
	properties.put(SnapshotPropertyName.isMetaDataIncluded, String.valueOf(included));
    }

    /**
     * The setter stores toDBString, which is rebuilt here with TimescalingProperties.valueOf; null
     * when unset.
     */
    public TimescalingProperties getTimescalingProperties() {
	return properties.get(SnapshotPropertyName.getTimescalingProperties) != null ? TimescalingProperties
		.valueOf(properties.get(SnapshotPropertyName.getTimescalingProperties)) : null;
    }

    public void setTimescalingProperties(TimescalingProperties props) {
	properties.put(SnapshotPropertyName.getTimescalingProperties, props == null ? null : props.toDBString());
    }

    public String getFileFormat() {
	return properties.get(SnapshotPropertyName.getFileFormat);
    }

    @Override
    public boolean isLastValueAligned() {
	return returnBooleanFor(SnapshotPropertyName.isLastValueAligned);
    }

    public boolean isLastValueSearchedIfNoDataFound() {
	return returnBooleanFor(SnapshotPropertyName.isLastValueSearchedIfNoDataFound);
    }

    public void setFileFormat(String fileFormat) {
	properties.put(SnapshotPropertyName.getFileFormat, fileFormat);
    }

    public void setLastValueAligned(boolean aligned) {
	properties.put(SnapshotPropertyName.isLastValueAligned, String.valueOf(aligned));
    }

    public void setLastValueSearchedIfNoDataFound(boolean flag) {
	properties.put(SnapshotPropertyName.isLastValueSearchedIfNoDataFound, String.valueOf(flag));
    }

    /**
     * 0 stands for unset: the setter stores null for 0, and this returns 0 when nothing is stored.
     * For example, setting 4 stores "4" and reads back 4. Non-numeric text makes Integer.valueOf
     * throw NumberFormatException.
     */
    public int getNoOfIntervalsForMultiFiles() {
	return properties.get(SnapshotPropertyName.getNoOfIntervalsForMultiFiles) != null ? Integer.valueOf(
		properties.get(SnapshotPropertyName.getNoOfIntervalsForMultiFiles)).intValue() : 0;
    }

    /**
     * Null when unset; the setter stores the value's name().
     */
    public LoggingTimeInterval getTimeIntervalTypeForMultiFiles() {
	return properties.get(SnapshotPropertyName.getTimeIntervalTypeForMultiFiles) != null ? LoggingTimeInterval
		.valueOf(properties.get(SnapshotPropertyName.getTimeIntervalTypeForMultiFiles)) : null;
    }

    public boolean isGroupByTimestamp() {
	return returnBooleanFor(SnapshotPropertyName.isGroupByTimestamp);
    }

    public boolean isMultiFilesActivated() {
	return returnBooleanFor(SnapshotPropertyName.isMultiFilesActivated);
    }

    public void setGroupByTimestamp(boolean group) {
	properties.put(SnapshotPropertyName.isGroupByTimestamp, String.valueOf(group));
    }

    public void setMultiFilesActivated(boolean multi) {
	properties.put(SnapshotPropertyName.isMultiFilesActivated, String.valueOf(multi));
    }

    public void setNoOfIntervalsForMultiFiles(final int number) {
	properties.put(SnapshotPropertyName.getNoOfIntervalsForMultiFiles, number != 0 ? String.valueOf(number) : null);
    }

    public void setTimeIntervalTypeForMultiFiles(LoggingTimeInterval interval) {
	// Unlike the other setters, interval must not be null, since name() is called on it.
	properties.put(SnapshotPropertyName.getTimeIntervalTypeForMultiFiles, interval.name());
    }

    /**
     * Falls back to "Versus Time" when no chart type has been stored.
     */
    public String getChartType() {
	return properties.get(SnapshotPropertyName.getChartType) != null ? properties.get(SnapshotPropertyName.getChartType)
		: "Versus Time";
    }

    public void setChartType(String chartType) {
	properties.put(SnapshotPropertyName.getChartType, chartType);
    }

    public void setAlignToWindow(boolean alignToWindow) {
	properties.put(SnapshotPropertyName.isAlignToWindow, String.valueOf(alignToWindow));
    }

    public void setAlignToEnd(boolean alignToEnd) {
	properties.put(SnapshotPropertyName.isAlignToEnd, String.valueOf(alignToEnd));
    }

    public void setAlignToStart(boolean alignToStart) {
	properties.put(SnapshotPropertyName.isAlignToStart, String.valueOf(alignToStart));
    }

    @Override
    public boolean isEndTimeDynamic() {
	return returnBooleanFor(SnapshotPropertyName.isEndTimeDynamic);
    }

    public void setEndTimeDynamic(boolean end) {
	properties.put(SnapshotPropertyName.isEndTimeDynamic, String.valueOf(end));
    }

    public int getCorrelationSettingScale() {
	return properties.get(SnapshotPropertyName.getCorrelationSettingScale) != null ? Integer.valueOf(
		properties.get(SnapshotPropertyName.getCorrelationSettingScale)).intValue() : 0;
    }

    /**
     * Same convention as setNoOfIntervalsForMultiFiles: 0 stores null, and the getter then reads
     * 0.
     */
    public void setCorrelationSettingScale(final int scale) {
	properties.put(SnapshotPropertyName.getCorrelationSettingScale, scale != 0 ? String.valueOf(scale) : null);
    }

    /**
     * Null when unset; the setter stores name(), or null for a null frequency.
     */
    public LoggingTimeInterval getCorrelationSettingFreq() {
	return properties.get(SnapshotPropertyName.getCorrelationSettingFreq) != null ? LoggingTimeInterval.valueOf(properties
		.get(SnapshotPropertyName.getCorrelationSettingFreq)) : null;
    }

    public void setCorrelationSettingFreq(LoggingTimeInterval freq) {
	properties.put(SnapshotPropertyName.getCorrelationSettingFreq, freq == null ? null : freq.name());
    }

    /**
     * Same 0-for-unset convention as the other int settings; setDynamicDuration stores null for 0.
     */
    @Override
    public int getDynamicDuration() {
	return properties.get(SnapshotPropertyName.getDynamicDuration) != null ? Integer.valueOf(
		properties.get(SnapshotPropertyName.getDynamicDuration)).intValue() : 0;
    }

    /**
     * A null or empty stored description means there is no prior time. Otherwise a new
     * SimplePriorTime is built from it on each call, and it is not cached in the field.
     */
    @Override
    public PriorTime getPriorTime() {
	if (priorTime != null) {
	    return this.priorTime;
	}

	// otherwise rebuild it from the stored description
	if (StringUtils.isEmpty(properties.get(SnapshotPropertyName.getPriorTime))) {
	    return null;
	}
	return SimplePriorTime.from(properties.get(SnapshotPropertyName.getPriorTime));
    }

    @Override
    public DynamicTimeDuration getTime() {
	return properties.get(SnapshotPropertyName.getTime) != null ? DynamicTimeDuration.valueOf(properties
		.get(SnapshotPropertyName.getTime)) : null;
    }

    public void setDynamicDuration(final int duration) {
	properties.put(SnapshotPropertyName.getDynamicDuration, duration != 0 ? String.valueOf(duration) : null);
    }

    /**
     * Also stores the description string so it survives as a property. Passing null clears the
     * field but leaves any earlier description, which getPriorTime then rebuilds.
     */
    public void setPriorTime(PriorTime priorTime) {
	this.priorTime = priorTime;
	if (priorTime != null) {
	    properties.put(SnapshotPropertyName.getPriorTime, priorTime.description());
	}
    }

    /**
     * Stores the value's name(); null is stored as a null value, which the getter reads as unset.
     */
    public void setTime(DynamicTimeDuration time) {
	properties.put(SnapshotPropertyName.getTime, time != null ? time.name() : null);
    }

    public String getDeviceName() {
	return properties.get(SnapshotPropertyName.getDeviceName);
    }

    public void setDeviceName(String deviceName) {
	properties.put(SnapshotPropertyName.getDeviceName, deviceName);
    }

    public String getPropertyName() {
	return properties.get(SnapshotPropertyName.getPropertyName);
    }

    public void setPropertyName(String name) {
	properties.put(SnapshotPropertyName.getPropertyName, name);
    }

    public List<SimpleSnapshotVariableBean> getAllVariables() {
	return snapshotVariables.getAllVariables();
    }

    /**
     * True only when the stored string equals "true" in any letter case, as Boolean.valueOf
     * accepts; null or any other text gives false.
     */
    private boolean returnBooleanFor(SnapshotPropertyName property) {
	return properties.get(property) != null ? Boolean.valueOf(properties.get(property)).booleanValue() : false;
    }

    /**
     * Converts a timestamp lazily. The typed map wins; otherwise a non-empty string is parsed as
     * UTC, moved into timestamps and removed from properties, so later calls skip parsing and
     * getAttributes reformats it. A null or empty string returns null and leaves both maps
     * unchanged.
     */
    private Timestamp returnTimestampFor(SnapshotPropertyName property) {
	Timestamp ret = timestamps.get(property);
	if (ret != null) {
	    return ret;
	}
	String asString = properties.get(property);
	if (StringUtils.isEmpty(asString)) {
	    return null;
	}
	ret = TimestampFactory.parseUTCTimestamp(asString);
	timestamps.put(property, ret);
	properties.remove(property);
	return ret;
    }

    public void setFillsFiltersBeamModes(BeamModeValue[] fillFiltersBeamModes) {
	setBeamModesFor(SnapshotPropertyName.getFillsFiltersBeamModes, fillFiltersBeamModes);
    }

    @Override
    public BeamModeValue[] getFillsFiltersBeamModes() {
	return returnBeamModeValuesFor(SnapshotPropertyName.getFillsFiltersBeamModes);
    }

    public void setSelectedBeamModes(BeamModeValue[] beamModes) {
	setBeamModesFor(SnapshotPropertyName.getSelectedBeamModes, beamModes);
    }

    @Override
    public BeamModeValue[] getSelectedBeamModes() {
	return returnBeamModeValuesFor(SnapshotPropertyName.getSelectedBeamModes);
    }

    /**
     * Same lazy move as returnTimestampFor, parsing with BeamModeValue.parseBeamModes. The cached
     * array itself is returned, so changes made to it show in later reads.
     */
    private BeamModeValue[] returnBeamModeValuesFor(SnapshotPropertyName property) {
	BeamModeValue[] ret = beamModes.get(property);
	if (ret != null) {
	    return ret;
	}
	String asString = properties.get(property);
	if (StringUtils.isEmpty(asString)) {
	    return null;
	}
	ret = BeamModeValue.parseBeamModes(asString);
	beamModes.put(property, ret);
	properties.remove(property);
	return ret;
    }

    /**
     * A null or empty array removes the property from both maps. Otherwise the Arrays.toString
     * text goes into properties and the array itself into beamModes, so both forms are held until
     * a lazy read would find the typed one first.
     */
    private void setBeamModesFor(SnapshotPropertyName property, BeamModeValue[] beamModes) {
	if (ArrayUtils.isEmpty(beamModes)) {
	    properties.remove(property);
	    this.beamModes.remove(property);
	    return;
	}
	properties.put(property, Arrays.toString(beamModes));
	this.beamModes.put(property, beamModes);
    }

    /**
     * Constant result; no stored property holds fill information.
     */
    @Override
    public String getFillInfo() {
	return null;
    }

    @Override
    public String getAdditionalSelectionActionDescription() {
	return null;
    }

    /**
     * True only when at least one fundamental filter variable is held.
     */
    @Override
    public boolean isFundamentalFiltered() {
	VariableSet set = getFundamentalFilters();
	return set != null && set.size() > 0;
    }

    @Override
    public boolean isAlignToSignal() {
	return false;
    }

    /**
     * Reads the stored flag directly. An absent flag means false; otherwise Boolean.parseBoolean
     * accepts only "true", ignoring case.
     */
    @Override
    public boolean isAlignToEnd() {
	String isEnd = properties.get(SnapshotPropertyName.isAlignToEnd);
	if (isEnd != null) {
	    return Boolean.parseBoolean(isEnd);
	}
	return false;
    }

    @Override
    public boolean isAlignToStart() {
	String isStart = properties.get(SnapshotPropertyName.isAlignToStart);
	if (isStart != null) {
	    return Boolean.parseBoolean(isStart);
	}
	return false;
    }

    public boolean isAlignToWindow() {
	String isWindow = properties.get(SnapshotPropertyName.isAlignToWindow);
	if (isWindow != null) {
	    return Boolean.parseBoolean(isWindow);
	}
	return false;
    }

    /**
     * Always returns an empty, immutable map.
     */
    @Override
    public Map<Variable, Filter> getValueFilters() {
	return Collections.<Variable, Filter> emptyMap();
    }

    @Override
    public boolean isTimeScalingApplied() {
	// True whenever timescaling properties are stored, whatever their contents.
	return getTimeScalingProperties() != null;
    }

    @Override
    public TimescalingProperties getTimeScalingProperties() {
	return getTimescalingProperties();
    }

    /**
     * Constant false; no stored property is read.
     */
    @Override
    public boolean isAlignedWithVariable() {
	return false;
    }

    @Override
    public boolean isGetLastDataWhenNone() {
	return false;
    }

    @Override
    public boolean isValueFiltered() {
	return false;
    }

    /**
     * Builds a set holding a single window from the start and end times, in the stored time zone.
     * Either time is null if unset, and TimeWindow.newTimeWindow receives it as is.
     */
    @Override
    public TimeWindowSet getTimeWindowSet() {
	final TimeWindowSet ret = new TimeWindowSet(getTimeZone());
	ret.addTimeWindow(TimeWindow.newTimeWindow(getStartTime(), getEndTime()));
	return ret;
    }

}
