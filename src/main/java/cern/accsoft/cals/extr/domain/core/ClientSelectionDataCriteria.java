/*
 * Describes one client query: which variables, over which time, and how the data is filtered,
 * aligned and scaled. InternalClientSelectionDataServiceImpl reads these values to build time
 * windows and to pick one timeseries call per window.
 */
package cern.accsoft.cals.extr.domain.core;

import cern.accsoft.cals.extr.domain.core.constants.BeamModeValue;
import cern.accsoft.cals.extr.domain.core.constants.DynamicTimeDuration;
import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.core.constants.TimescalingProperties;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.metadata.VariableSet;
import cern.accsoft.cals.extr.domain.core.snapshot.PriorTime;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.Filter;

import java.sql.Timestamp;
import java.util.Map;

/**
 * What a client selected for a data query: variables, time windows, alignment, scaling and
 * filters.
 */
public interface ClientSelectionDataCriteria {

    VariableSet getSelectedVariables();

    Variable getDrivingVariable();

    VariableSet getFundamentalFilters();

    Timestamp getStartTime();

    Timestamp getEndTime();

    LoggingTimeZone getTimeZone();

    /**
     * When true, getStartTime and getEndTime are not used. The end becomes the prior time or now,
     * and the start is derived from getDynamicDuration and getTime.
     */
    boolean isEndTimeDynamic();

    int getDynamicDuration();

    /**
     * The unit in which getDynamicDuration counts back. It can be a time unit or a number of fills
     * or beam modes.
     */
    DynamicTimeDuration getTime();

    /**
     * Null makes a dynamic end fall at the moment of the query.
     */
    PriorTime getPriorTime();

    /**
     * Null or empty means no fill filter.
     */
    BeamModeValue[] getFillsFiltersBeamModes();

    BeamModeValue[] getSelectedBeamModes();

    String getFillInfo();

    String getAdditionalSelectionActionDescription();

    boolean isFundamentalFiltered();

    boolean isValueFiltered();

    Map<Variable, Filter> getValueFilters();

    boolean isLastValueAligned();

    boolean isAlignToSignal();

    boolean isAlignToStart();

    boolean isAlignToEnd();

    boolean isAlignedWithVariable();

    boolean isGetLastDataWhenNone();

    /**
     * When true, scaling takes priority over every filtering and alignment option in the
     * per-window data choice.
     */
    boolean isTimeScalingApplied();

    TimescalingProperties getTimeScalingProperties();

    TimeWindowSet getTimeWindowSet();
}
