/*
 * Declares a package-private extension of AcquiredParameterValuesService, so only types in this
 * package can see these extra queries on one JapcParameterDefinition. Three methods return lists
 * of Timestamp, nine return lists of AcquiredParameterValue, and ten return a single
 * AcquiredParameterValue. Their inputs mix a start/end window or a single Timestamp with optional
 * AcquiredParameterFilterValues lists, a VariableSet and a LoggingTimeInterval. The interface
 * holds no state and imposes no call order.
 */
package cern.accsoft.cals.extr.client.service.internal;

import cern.accsoft.cals.extr.client.service.AcquiredParameterValuesService;
import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeInterval;
import cern.accsoft.cals.extr.domain.core.metadata.JapcParameterDefinition;
import cern.accsoft.cals.extr.domain.core.metadata.VariableSet;
import cern.accsoft.cals.extr.domain.core.parametervalue.AcquiredParameterFilterValues;
import cern.japc.AcquiredParameterValue;

import java.sql.Timestamp;
import java.util.List;

interface InternalAcquiredParameterValuesService extends AcquiredParameterValuesService {

    /**
     * This and the next two methods return Timestamp lists rather than values. They share the
     * definition and window arguments and differ in taking a VariableSet, a filter-value list, or
     * both (filter list first).
     */
    List<Timestamp> getDataDistributionFilteredByFundamentals(JapcParameterDefinition japcParamDef,
                                                               Timestamp startTime, Timestamp endTime, VariableSet variableSet);

    List<Timestamp> getDataDistributionValueFiltered(JapcParameterDefinition japcParamDef, Timestamp startTime,
                                                      Timestamp endTime, List<AcquiredParameterFilterValues> filterValues);

    List<Timestamp> getDataDistributionValueAndFundamentalFiltered(JapcParameterDefinition japcParamDef,
                                                                    Timestamp startTime, Timestamp endTime,
                                                                    List<AcquiredParameterFilterValues> filterValues,
                                                                    VariableSet variableSet);

    /**
     * The next two methods match the Timestamp-list pair above in arguments but return
     * AcquiredParameterValue lists.
     */
    List<AcquiredParameterValue> getParameterValuesInTimeWindowFilteredByValues(
            JapcParameterDefinition japcParameter, Timestamp startTime, Timestamp endTime,
            List<AcquiredParameterFilterValues> filterValues);

    List<AcquiredParameterValue> getParameterValuesInTimeWindowFilteredByValuesAndFundamentals(
            JapcParameterDefinition japcParameter, Timestamp startTime, Timestamp endTime,
            List<AcquiredParameterFilterValues> filterValues, VariableSet variableSet);

    /**
     * This is the only list method here that takes explicit Timestamps instead of a start and end
     * pair.
     */
    List<AcquiredParameterValue> getParameterValuesFilteredByTimestamps(JapcParameterDefinition japcParameter,
                                                                        List<Timestamp> timestamps);

    List<AcquiredParameterValue> getParameterValuesInTimeWindowAndLastPriorToTimeWindowWithinDefaultInterval(
            JapcParameterDefinition parameterDefinition, Timestamp startTime, Timestamp endTime);

    List<AcquiredParameterValue> getParameterValuesInTimeWindowFilteredByFundamentalsAndLastPriorToTimeWindowWithinDefaultInterval(
            JapcParameterDefinition japcParamDef, Timestamp startTime, Timestamp endTime, VariableSet variableSet);

    /**
     * This has the same arguments as the method two above. The difference lies only in the name,
     * so check which one a caller needs before swapping them.
     */
    List<AcquiredParameterValue> getParameterValuesInTimeWindowOrLastPriorToTimeWindowWithinDefaultInterval(
            JapcParameterDefinition parameterDefinition, Timestamp startTime, Timestamp endTime);

    /**
     * This adds a LoggingTimeInterval as the last argument to the arguments of the method above.
     */
    List<AcquiredParameterValue> getParameterValuesInTimeWindowOrLastPriorToTimeWindowWithUserDefinedInterval(
            JapcParameterDefinition parameterDefinition, Timestamp startTime, Timestamp endTime, LoggingTimeInterval timeInterval);

    List<AcquiredParameterValue> getParameterValuesInTimeWindowFilteredByFundamentalsOrLastPriorToTimeWindowWithinDefaultInterval(
            JapcParameterDefinition japcParamDef, Timestamp startTime, Timestamp endTime, VariableSet variableSet);

    /**
     * The VariableSet comes before the LoggingTimeInterval here, the reverse of the order used at
     * the single-value overloads that take both.
     */
    List<AcquiredParameterValue> getParameterValuesInTimeWindowFilteredByFundamentalsOrLastPriorToTimeWindowWithUserDefinedInterval(
            JapcParameterDefinition parameterDefinition, Timestamp startTime, Timestamp endTime, VariableSet variableSet,
            LoggingTimeInterval timeInterval);

    /**
     * From here on, every method returns one AcquiredParameterValue instead of a list. The ones up
     * to the "Now" pair take their single Timestamp as endTime.
     */
    AcquiredParameterValue getLastParameterValuePriorToTimestampWithinDefaultInterval(
            JapcParameterDefinition japcParamDef, Timestamp endTime);

    AcquiredParameterValue getLastParameterValuePriorToTimestampFilteredByFundamentalsWithinDefaultInterval(
            JapcParameterDefinition japcParamDef, Timestamp endTime, VariableSet variableSet);

    AcquiredParameterValue getLastParameterValuePriorToTimestampWithinUserDefinedInterval(
            JapcParameterDefinition parameterDefinition, Timestamp endTime, LoggingTimeInterval timeInterval);

    /**
     * The LoggingTimeInterval precedes the VariableSet here, unlike the window method above and
     * the next-value overload below.
     */
    AcquiredParameterValue getLastParameterValuePriorToTimestampFilteredByFundamentalsWithinUserDefinedInterval(
            JapcParameterDefinition parameterDefinition, Timestamp endTime, LoggingTimeInterval timeInterval,
            VariableSet variableSet);

    /**
     * This and the next method take no Timestamp, only the definition, an interval and optionally
     * a VariableSet.
     */
    AcquiredParameterValue getLastParameterValuePriorToNowWithinUserDefinedInterval(
            JapcParameterDefinition parameterDefinition, LoggingTimeInterval timeInterval);

    AcquiredParameterValue getLastParameterValuePriorToNowFilteredByFundamentalsWithinUserDefinedInterval(
            JapcParameterDefinition parameterDefinition, LoggingTimeInterval timeInterval, VariableSet variableSet);

    /**
     * The remaining four methods take their single Timestamp as startTime rather than endTime.
     */
    AcquiredParameterValue getNextParameterValueAfterTimestampWithinDefaultInterval(
            JapcParameterDefinition japcParamDef, Timestamp startTime);

    AcquiredParameterValue getNextParameterValueAfterTimestampWithinUserDefinedInterval(
            JapcParameterDefinition japcParamDef, Timestamp startTime, LoggingTimeInterval timeInterval);

    /**
     * The VariableSet parameter is named fundamentals here. In this overload and the next it comes
     * before any LoggingTimeInterval.
     */
    AcquiredParameterValue getNextParameterValueAfterTimestampFilteredByFundamentalsWithinDefaultInterval(
            JapcParameterDefinition japcParamDef, Timestamp startTime, VariableSet fundamentals);

    AcquiredParameterValue getNextParameterValueAfterTimestampFilteredByFundamentalsWithinUserDefinedInterval(
            JapcParameterDefinition japcParamDef, Timestamp startTime, VariableSet fundamentals,
            LoggingTimeInterval timeInterval);


}
