package cern.accsoft.cals.extr.client.service.internal;

import cern.accsoft.cals.extr.client.service.RequestInfo;
import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeInterval;
import cern.accsoft.cals.extr.domain.core.datasource.DataLocationPreferences;
import cern.accsoft.cals.extr.domain.core.datasource.DatasourceIdentifier;
import cern.accsoft.cals.extr.domain.core.metadata.JapcParameterDefinition;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.metadata.VariableSet;
import cern.accsoft.cals.extr.domain.core.parametervalue.AcquiredParameterFilterValues;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.cals.extr.domain.service.spec.ParameterValueSpecification;
import cern.japc.AcquiredParameterValue;

import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

/**
 * <p/>
 * Implementation class for {@link AbstractService} for operations where an ACQUIRED property value is required.
 */
class InternalAcquiredParameterValuesServiceImpl extends AbstractService implements
        InternalAcquiredParameterValuesService {

    /**
     * Constructor for the class.
     *
     * @param info defines the preferences that will impact the service. (see {@link DataLocationPreferences})
     */
    InternalAcquiredParameterValuesServiceImpl(RequestInfo info) {
        super(info);
    }

    /**
     * @param param     the definition of the acquired parameter.
     * @param startTime the start of the timewindow.
     * @param endTime   the end of the timewindow.
     * @return bean which contains a list of timestamps that correspond to data points.
     */
    @Override
    public List<Timestamp> getDataDistribution(JapcParameterDefinition param, Timestamp startTime, Timestamp endTime) {
        // Unfiltered timestamp query; the datasource is picked from the parameter's first field
        // and the request preferences.
        return getClientParameterValueController().getTimestamps(param.getDeviceName(), param.getPropertyName(),
                startTime, endTime, resolveDataSource(param));
    }

    /**
     * @param param       (see above)
     * @param startTime   (see above)
     * @param endTime     (see above)
     * @param fundamentals the fundamental bean which will filter the output.
     * @return bean which contains a list of timestamps that correspond to data points.
     */
    @Override
    public List<Timestamp> getDataDistributionFilteredByFundamentals(JapcParameterDefinition param,
                                                                     Timestamp startTime, Timestamp endTime,
                                                                     VariableSet fundamentals) {
        // The fundamental external IDs depend on the resolved datasource, so the datasource is
        // resolved once for the IDs and again for the query; both calls use the same parameter
        // definition and preferences.
        return getClientParameterValueController().getTimestamps(param.getDeviceName(), param.getPropertyName(),
                startTime, endTime, fundamentals.getExternalIdsFor(resolveDataSource(param)),
                resolveDataSource(param));
    }

    /**
     * @param param         (see above).
     * @param startTime     (see above).
     * @param endTime       (see above).
     * @param filterValues the bean which constraints the fields of the acquired property to given values.
     * @return bean which contains a list of timestamps that correspond to data points.
     */
    @Override
    public List<Timestamp> getDataDistributionValueFiltered(JapcParameterDefinition param, Timestamp startTime,
                                                            Timestamp endTime,
                                                            List<AcquiredParameterFilterValues> filterValues) {
        // Builds a DATASET specification; every filter entry adds one field constraint to the same
        // builder, so all constraints are combined into one query rather than run separately.
        ParameterValueSpecification.ParameterValueSpecificationBuilder builder = ParameterValueSpecification
                .newBuilder(ParameterValueSpecification.ResultType.DATASET).withTimeRange(startTime, endTime)
                .withParameterName(param.getDeviceName(), param.getPropertyName());
        // Each entry must name a field of this parameter with a numeric, numeric vector or numeric
        // matrix type; the first entry that fails either check aborts the whole call with error 10
        // before anything is queried. An empty list adds no constraints and behaves like an
        // unfiltered time-window query.
        for (Iterator<AcquiredParameterFilterValues> itr = filterValues.iterator(); itr.hasNext(); ) {
            AcquiredParameterFilterValues next = itr.next();
            Variable var = (param.getVariableForField(next.getFieldName()));
            if (var == null) {
                throw new DataAccessException(DataAccessException.ILLEGAL_ARGUMENT, next.getFieldName()
                        + " does not exist for this parameter descriptor");
            }
            switch (var.getVariableDataType()) {
                case NUMERIC:
                    // Scalar fields use only the min/max bounds; any row or column indices on the
                    // entry are ignored.
                    builder.withNumericFieldBetween(next.getFieldName(), next.getFieldMin(), next.getFieldMax());
                    break;
                case VECTOR_NUMERIC:
                    // Vector fields also pass the row index range, so the bounds apply to that
                    // slice of the array.
                    builder.withNumericArrayBetween(next.getFieldName(), next.getFieldMin(), next.getFieldMax(),
                            next.getFromRowIndex(), next.getToRowIndex());
                    break;
                case MATRIX_NUMERIC:
                    // Matrix fields pass both row and column index ranges to restrict the bounds
                    // to a sub-block.
                    builder.withNumericMatrixBetween(next.getFieldName(), next.getFieldMin(), next.getFieldMax(),
                            next.getFromRowIndex(), next.getToRowIndex(), next.getFromColumnIndex(),
                            next.getToColumnIndex());
                    break;
                default:
                    throw new DataAccessException(DataAccessException.ILLEGAL_ARGUMENT, next.getFieldName()
                            + " cannot be filtered against. Only numeric, numeric array and matrix numeric fields "
                            + "can be filtered against");
            }
        }
        ParameterValueSpecification spec = builder.build();
        return getClientParameterValueController().getTimestamps(spec, resolveDataSource(param));
    }

    /**
     * @param param       (see above).
     * @param startTime   (see above).
     * @param endTime     (see above).
     * @param filterValues the bean which constraints the fields of the acquired property to given values.
     * @param fundamentals the fundamental bean which will filter the output.
     * @return bean which contains a list of timestamps that correspond to data points.
     */
    @Override
    public List<Timestamp> getDataDistributionValueAndFundamentalFiltered(JapcParameterDefinition param,
                                                                          Timestamp startTime, Timestamp endTime,
                                                                          List<AcquiredParameterFilterValues>
                                                                                  filterValues,
                                                                          VariableSet fundamentals) {
        // Same per-field filter validation and building as the value-filtered distribution query,
        // with the fundamental IDs added after the loop; each failure mode and the empty-list case
        // behave the same.
        ParameterValueSpecification.ParameterValueSpecificationBuilder builder = ParameterValueSpecification
                .newBuilder(ParameterValueSpecification.ResultType.DATASET).withTimeRange(startTime, endTime)
                .withParameterName(param.getDeviceName(), param.getPropertyName());
        for (Iterator<AcquiredParameterFilterValues> itr = filterValues.iterator(); itr.hasNext(); ) {
            AcquiredParameterFilterValues next = itr.next();
            Variable var = (param.getVariableForField(next.getFieldName()));
            if (var == null) {
                throw new DataAccessException(DataAccessException.ILLEGAL_ARGUMENT, next.getFieldName()
                        + " does not exist for this parameter descriptor");
            }
            switch (var.getVariableDataType()) {
                case NUMERIC:
                    builder.withNumericFieldBetween(next.getFieldName(), next.getFieldMin(), next.getFieldMax());
                    break;
                case VECTOR_NUMERIC:
                    builder.withNumericArrayBetween(next.getFieldName(), next.getFieldMin(), next.getFieldMax(),
                            next.getFromRowIndex(), next.getToRowIndex());
                    break;
                case MATRIX_NUMERIC:
                    builder.withNumericMatrixBetween(next.getFieldName(), next.getFieldMin(), next.getFieldMax(),
                            next.getFromRowIndex(), next.getToRowIndex(), next.getFromColumnIndex(),
                            next.getToColumnIndex());
                    break;
                default:
                    throw new DataAccessException(DataAccessException.ILLEGAL_ARGUMENT, next.getFieldName()
                            + " cannot be filtered against. Only numeric, numeric array and matrix numeric fields "
                            + "can be filtered against");
            }
        }

        // Fundamental IDs are looked up for the datasource resolved from this parameter, so they
        // match the store the query is sent to.
        builder.withFundamentalIDs(fundamentals.getExternalIdsFor(resolveDataSource(param)));
        ParameterValueSpecification spec = builder.build();
        return getClientParameterValueController().getTimestamps(spec, resolveDataSource(param));
    }

    /**
     * @param param     (see above).
     * @param startTime (see above).
     * @param endTime   (see above).
     * @return the bean which will contain a list of acquired parameter values.
     */
    @Override
    public List<AcquiredParameterValue> getParameterValuesInTimeWindow(JapcParameterDefinition param,
                                                                       Timestamp startTime, Timestamp endTime) {
        // Fetches full values for the window directly by device and property, with no
        // specification object.
        return getClientParameterValueController().getParameterValues(param.getDeviceName(), param.getPropertyName(),
                startTime, endTime, resolveDataSource(param));
    }

    /**
     * @param param       (see above).
     * @param start       (see above).
     * @param end         (see above).
     * @param fundamentals the fundamental bean which will filter the output.
     * @return the bean which will contain a list of acquired parameter values.
     */
    @Override
    public List<AcquiredParameterValue> getParameterValuesInTimeWindowFilteredByFundamentals(JapcParameterDefinition
                                                                                                     param,
                                                                                             Timestamp start,
                                                                                             Timestamp end,
                                                                                             VariableSet
                                                                                                     fundamentals) {
        // Combines the fundamental filter and the time window into one DATASET query for this
        // device and property.
        ParameterValueSpecification spec = ParameterValueSpecification
                .newBuilder(ParameterValueSpecification.ResultType.DATASET)
                .withFundamentalIDs(fundamentals.getExternalIdsFor(resolveDataSource(param))).withTimeRange(start, end)
                .withParameterName(param.getDeviceName(), param.getPropertyName()).build();
        return getClientParameterValueController().getParameterValues(spec, resolveDataSource(param));
    }

    /**
     * @param param         (see above).
     * @param start         (see above).
     * @param end           (see above).
     * @param filterValues the bean which constraints the fields of the acquired property to given values.
     * @return the bean which will contain a list of acquired parameter values.
     */
    @Override
    public List<AcquiredParameterValue> getParameterValuesInTimeWindowFilteredByValues(JapcParameterDefinition param,
                                                                                       Timestamp start, Timestamp end,
                                                                                       List<AcquiredParameterFilterValues> filterValues) {
        // Same filter-building rules as the timestamp queries, but the specification is used to
        // fetch full parameter values instead of timestamps.
        ParameterValueSpecification.ParameterValueSpecificationBuilder builder = ParameterValueSpecification
                .newBuilder(ParameterValueSpecification.ResultType.DATASET).withTimeRange(start, end)
                .withParameterName(param.getDeviceName(), param.getPropertyName());
        for (Iterator<AcquiredParameterFilterValues> itr = filterValues.iterator(); itr.hasNext(); ) {
            AcquiredParameterFilterValues next = itr.next();
            Variable var = (param.getVariableForField(next.getFieldName()));
            if (var == null) {
                throw new DataAccessException(DataAccessException.ILLEGAL_ARGUMENT, next.getFieldName()
                        + " does not exist for this parameter descriptor");
            }
            switch (var.getVariableDataType()) {
                case NUMERIC:
                    builder.withNumericFieldBetween(next.getFieldName(), next.getFieldMin(), next.getFieldMax());
                    break;
                case VECTOR_NUMERIC:
                    builder.withNumericArrayBetween(next.getFieldName(), next.getFieldMin(), next.getFieldMax(),
                            next.getFromRowIndex(), next.getToRowIndex());
                    break;
                case MATRIX_NUMERIC:
                    builder.withNumericMatrixBetween(next.getFieldName(), next.getFieldMin(), next.getFieldMax(),
                            next.getFromRowIndex(), next.getToRowIndex(), next.getFromColumnIndex(),
                            next.getToColumnIndex());
                    break;
                default:
                    throw new DataAccessException(DataAccessException.ILLEGAL_ARGUMENT, next.getFieldName()
                            + " cannot be filtered against. Only numeric, numeric array and matrix numeric fields "
                            + "can be filtered against");
            }
        }
        ParameterValueSpecification spec = builder.build();
        return getClientParameterValueController().getParameterValues(spec, resolveDataSource(param));
    }

    /**
     * @param param         (see above).
     * @param start         (see above).
     * @param end           (see above).
     * @param filterValues the bean which constraints the fields of the acquired property to given values.
     * @param fundamentals the fundamental bean which will filter the output.
     * @return the bean which will contain a list of acquired parameter values.
     */
    @Override
    public List<AcquiredParameterValue> getParameterValuesInTimeWindowFilteredByValuesAndFundamentals(JapcParameterDefinition
                                                                                                              param,
                                                                                                      Timestamp start,
                                                                                                      Timestamp end,
                                                                                                      List<AcquiredParameterFilterValues>
                                                                                                              filterValues,
                                                                                                      VariableSet
                                                                                                              fundamentals) {
        // Fundamentals are set before the filter loop here; the order of builder calls does not
        // affect the filters added afterwards. A rejected filter still throws before any query
        // runs.
        ParameterValueSpecification.ParameterValueSpecificationBuilder builder = ParameterValueSpecification
                .newBuilder(ParameterValueSpecification.ResultType.DATASET).withTimeRange(start, end)
                .withParameterName(param.getDeviceName(), param.getPropertyName())
                .withFundamentalIDs(fundamentals.getExternalIdsFor(resolveDataSource(param)));
        for (Iterator<AcquiredParameterFilterValues> itr = filterValues.iterator(); itr.hasNext(); ) {
            AcquiredParameterFilterValues next = itr.next();
            Variable var = (param.getVariableForField(next.getFieldName()));
            if (var == null) {
                throw new DataAccessException(DataAccessException.ILLEGAL_ARGUMENT, next.getFieldName()
                        + " does not exist for this parameter descriptor");
            }
            switch (var.getVariableDataType()) {
                case NUMERIC:
                    builder.withNumericFieldBetween(next.getFieldName(), next.getFieldMin(), next.getFieldMax());
                    break;
                case VECTOR_NUMERIC:
                    builder.withNumericArrayBetween(next.getFieldName(), next.getFieldMin(), next.getFieldMax(),
                            next.getFromRowIndex(), next.getToRowIndex());
                    break;
                case MATRIX_NUMERIC:
                    builder.withNumericMatrixBetween(next.getFieldName(), next.getFieldMin(), next.getFieldMax(),
                            next.getFromRowIndex(), next.getToRowIndex(), next.getFromColumnIndex(),
                            next.getToColumnIndex());
                    break;
                default:
                    throw new DataAccessException(DataAccessException.ILLEGAL_ARGUMENT, next.getFieldName()
                            + " cannot be filtered against. Only numeric, numeric array and matrix numeric fields "
                            + "can be filtered against");
            }
        }
        ParameterValueSpecification spec = builder.build();
        return getClientParameterValueController().getParameterValues(spec, resolveDataSource(param));
    }

    /**
     * @param param      (see above).
     * @param timestamps the timestamps which associated the highest timestamp of an acquisition to a parameter.
     * @return a bean which will contain a list of acquired parameter values.
     */
    @Override
    public List<AcquiredParameterValue> getParameterValuesFilteredByTimestamps(JapcParameterDefinition param,
                                                                               List<Timestamp> timestamps) {
        // Selects values by the exact timestamps given instead of by a time range.
        ParameterValueSpecification spec = ParameterValueSpecification.newDataSet(timestamps)
                .withParameterName(param.getDeviceName(), param.getPropertyName()).build();
        return getClientParameterValueController().getParameterValues(spec, resolveDataSource(param));
    }

    /**
     * @param param     (see above).
     * @param start     (see above).
     * @param end       (see above).
     * @return the bean which will provide a list of acquired parameter values.
     */
    @Override
    public List<AcquiredParameterValue>
    getParameterValuesInTimeWindowAndLastPriorToTimeWindowWithinDefaultInterval(JapcParameterDefinition param,
                                                                                Timestamp start, Timestamp end) {
        // DATASET_AND_LAST asks for the values inside the window plus the last value before the
        // window start, within the default look-back interval.
        ParameterValueSpecification spec = ParameterValueSpecification
                .newBuilder(ParameterValueSpecification.ResultType.DATASET_AND_LAST)
                .withParameterName(param.getDeviceName(), param.getPropertyName()).withTimeRange(start, end).build();
        return getClientParameterValueController().getParameterValues(spec, resolveDataSource(param));
    }

    /**
     * @param param       (see above).
     * @param start       (see above).
     * @param end         (see above).
     * @param fundamentals the fundamental bean which will filter the output.
     * @return the bean which will provide a list of acquired parameter values.
     */
    @Override
    public List<AcquiredParameterValue>
    getParameterValuesInTimeWindowFilteredByFundamentalsAndLastPriorToTimeWindowWithinDefaultInterval
    (JapcParameterDefinition param, Timestamp start, Timestamp end, VariableSet fundamentals) {
        ParameterValueSpecification spec = ParameterValueSpecification
                .newBuilder(ParameterValueSpecification.ResultType.DATASET_AND_LAST)
                .withParameterName(param.getDeviceName(), param.getPropertyName()).withTimeRange(start, end)
                .withFundamentalIDs(fundamentals.getExternalIdsFor(resolveDataSource(param))).build();
        return getClientParameterValueController().getParameterValues(spec, resolveDataSource(param));
    }

    /**
     * @param param     (see above).
     * @param start     (see above).
     * @param end       (see above).
     * @return the bean which will provide a list of acquired parameter values.
     */
    @Override
    public List<AcquiredParameterValue>
    getParameterValuesInTimeWindowOrLastPriorToTimeWindowWithinDefaultInterval(JapcParameterDefinition param,
                                                                               Timestamp start, Timestamp end) {
        // Data-set-or-last: values in the window, or the last one before it if the window holds
        // none, searching back over the default interval.
        ParameterValueSpecification spec = ParameterValueSpecification.newDataSetOrLastData().withTimeRange(start, end)
                .withParameterName(param.getDeviceName(), param.getPropertyName()).build();
        return getClientParameterValueController().getParameterValues(spec, resolveDataSource(param));
    }

    /**
     * @param param       (see above).
     * @param start       (see above).
     * @param end         (see above).
     * @param searchInterval the user-defined interval (which can be any positive value) within which search will take
     *                       place.
     * @return the bean which will provide a list of acquired parameter values.
     */
    @Override
    public List<AcquiredParameterValue>
    getParameterValuesInTimeWindowOrLastPriorToTimeWindowWithUserDefinedInterval(JapcParameterDefinition param,
                                                                                 Timestamp start, Timestamp end,
                                                                                 LoggingTimeInterval searchInterval) {
        // Same as the default-interval variant, but the look-back before the window is bounded by
        // the caller's interval.
        ParameterValueSpecification spec = ParameterValueSpecification.newDataSetOrLastData(searchInterval)
                .withTimeRange(start, end).withParameterName(param.getDeviceName(), param.getPropertyName()).build();
        return getClientParameterValueController().getParameterValues(spec, resolveDataSource(param));
    }

    ///CHECKSTYLE:IGNORE LineLength FOR NEXT 13 LINES
    /**
     * @param param       (see above).
     * @param start       (see above).
     * @param end         (see above).
     * @param fundamentals the fundamental bean which will filter the output.
     * @return the bean which will provide a list of acquired parameter values.
     */
    @Override
    public List<AcquiredParameterValue>
    getParameterValuesInTimeWindowFilteredByFundamentalsOrLastPriorToTimeWindowWithinDefaultInterval
    (JapcParameterDefinition param, Timestamp start, Timestamp end, VariableSet fundamentals) {
        // Adds fundamental filtering to the window-or-last query with the default look-back
        // interval.
        ParameterValueSpecification spec = ParameterValueSpecification.newDataSetOrLastData().withTimeRange(start, end)
                .withParameterName(param.getDeviceName(), param.getPropertyName())
                .withFundamentalIDs(fundamentals.getExternalIdsFor(resolveDataSource(param))).build();
        return getClientParameterValueController().getParameterValues(spec, resolveDataSource(param));
    }

    ///CHECKSTYLE:IGNORE LineLength FOR NEXT 13 LINES
    /**
     * @param param       (see above).
     * @param start       (see above).
     * @param end         (see above).
     * @param fundamentals the fundamental bean which will filter the output.
     * @param searchInterval the user-defined interval (which can be any positive value) within which search will take
     *                       place.
     * @return the bean which will provide a list of acquired parameter values.
     */
    @Override
    public List<AcquiredParameterValue>
    getParameterValuesInTimeWindowFilteredByFundamentalsOrLastPriorToTimeWindowWithUserDefinedInterval
    (JapcParameterDefinition param, Timestamp start, Timestamp end, VariableSet fundamentals,
     LoggingTimeInterval searchInterval) {
        // Adds fundamental filtering to the window-or-last query with the caller's look-back
        // interval.
        ParameterValueSpecification spec = ParameterValueSpecification.newDataSetOrLastData(searchInterval)
                .withTimeRange(start, end).withParameterName(param.getDeviceName(), param.getPropertyName())
                .withFundamentalIDs(fundamentals.getExternalIdsFor(resolveDataSource(param))).build();
        return getClientParameterValueController().getParameterValues(spec, resolveDataSource(param));
    }

    /**
     * @param param     (see above).
     * @param stamp     the timestamp of the acquisition that you need parameter values for.
     * @return a bean which can provide acquired parameter values for a single acquisition.
     */
    @Override
    public AcquiredParameterValue getParameterValueAtTimestamp(JapcParameterDefinition param, Timestamp stamp) {
        // Looks up the value at exactly this stamp; no window search is done around it.
        return getClientParameterValueController().getParameterValue(param.getDeviceName(), param.getPropertyName(),
                stamp, resolveDataSource(param));
    }

    /**
     * @param param (see above).
     * @param stamp the timestamp of the acquisition that you will look for the last parameter value against.
     * @return a bean which can provide acquired parameter values for a single acquisition.
     */
    @Override
    public AcquiredParameterValue getLastParameterValuePriorToTimestampWithinDefaultInterval(JapcParameterDefinition
                                                                                                     param,
                                                                                        Timestamp stamp) {
        // Searches from one year before the stamp up to the stamp; a value older than that is not
        // found, and null is returned.
        ParameterValueSpecification spec = ParameterValueSpecification
                .newBuilder(ParameterValueSpecification.ResultType.LAST_DATA).fromPreviousYearToTime(stamp)
                .withParameterName(param.getDeviceName(), param.getPropertyName()).build();
        List<AcquiredParameterValue> parameters =
                getClientParameterValueController().getParameterValues(spec, resolveDataSource(param));
        // Reduces the list to a single value, or null when none was found.
        return this.getParam(parameters);
    }

    /**
     * @param param       (see above).
     * @param stamp       (see above).
     * @param fundamentals the fundamental bean which will filter the output.
     * @return a bean which can provide acquired parameter values for a single acquisition.
     */
    @Override
    public AcquiredParameterValue
    getLastParameterValuePriorToTimestampFilteredByFundamentalsWithinDefaultInterval
    (JapcParameterDefinition param, Timestamp stamp, VariableSet fundamentals) {
        // Same one-year look-back as the unfiltered variant, keeping only values matching the
        // fundamentals.
        ParameterValueSpecification spec = ParameterValueSpecification
                .newBuilder(ParameterValueSpecification.ResultType.LAST_DATA).fromPreviousYearToTime(stamp)
                .withParameterName(param.getDeviceName(), param.getPropertyName())
                .withFundamentalIDs(fundamentals.getExternalIdsFor(resolveDataSource(param))).build();
        List<AcquiredParameterValue> parameters =
                getClientParameterValueController().getParameterValues(spec, resolveDataSource(param));
        return this.getParam(parameters);
    }

    ///CHECKSTYLE:IGNORE LineLength FOR NEXT 20 LINES
    /**
     * @param param       (see above).
     * @param stamp       (see above).
     * @param searchInterval the user-defined interval (which can be any positive value) within which search will take
     *                       place.
     * @return a bean which can provide acquired parameter values for a single acquisition.
     */
    @Override
    public AcquiredParameterValue
    getLastParameterValuePriorToTimestampWithinUserDefinedInterval(JapcParameterDefinition param,
                                                                   Timestamp stamp, LoggingTimeInterval searchInterval) {
        // The look-back window is the caller's interval ending at the stamp, rather than the fixed
        // previous year.
        ParameterValueSpecification spec = ParameterValueSpecification
                .newBuilder(ParameterValueSpecification.ResultType.LAST_DATA).fromIntervalToTime(searchInterval, stamp)
                .withParameterName(param.getDeviceName(), param.getPropertyName()).build();
        List<AcquiredParameterValue> parameters =
                getClientParameterValueController().getParameterValues(spec, resolveDataSource(param));
        return this.getParam(parameters);
    }

    ///CHECKSTYLE:IGNORE LineLength FOR NEXT 12 LINES
    /**
     * @param param       (see above).
     * @param timestamp       (see above).
     * @param fundamentals the fundamental bean which will filter the output.
     * @param searchInterval the user-defined interval (which can be any positive value) within which search will take
     *                       place.
     * @return a bean which can provide acquired parameter values for a single acquisition.
     */
    @Override
    public AcquiredParameterValue
    getLastParameterValuePriorToTimestampFilteredByFundamentalsWithinUserDefinedInterval(JapcParameterDefinition param,
                                                                                         Timestamp timestamp,
                                                                                         LoggingTimeInterval
                                                                                                 searchInterval,
                                                                                         VariableSet fundamentals) {
        // Caller interval ending at the timestamp, combined with the fundamental filter; null if
        // nothing matches.
        ParameterValueSpecification spec = ParameterValueSpecification
                .newBuilder(ParameterValueSpecification.ResultType.LAST_DATA)
                .fromIntervalToTime(searchInterval, timestamp)
                .withParameterName(param.getDeviceName(), param.getPropertyName())
                .withFundamentalIDs(fundamentals.getExternalIdsFor(resolveDataSource(param))).build();
        List<AcquiredParameterValue> parameters =
                getClientParameterValueController().getParameterValues(spec, resolveDataSource(param));
        return this.getParam(parameters);
    }

    /**
     * @param param       (see above).
     * @param searchInterval the user-defined interval (which can be any positive value) within which search will take
     *                       place.
     * @return a bean which can provide acquired parameter values for a single acquisition.
     */
    @Override
    public AcquiredParameterValue
    getLastParameterValuePriorToNowWithinUserDefinedInterval(JapcParameterDefinition param,
                                                             LoggingTimeInterval searchInterval) {
        // The search window ends at the current time, so results change from one call to the next.
        ParameterValueSpecification spec = ParameterValueSpecification
                .newBuilder(ParameterValueSpecification.ResultType.LAST_DATA).fromIntervalToNow(searchInterval)
                .withParameterName(param.getDeviceName(), param.getPropertyName()).build();
        List<AcquiredParameterValue> parameters =
                getClientParameterValueController().getParameterValues(spec, resolveDataSource(param));
        return this.getParam(parameters);
    }

    ///CHECKSTYLE:IGNORE LineLength FOR NEXT 10 LINES
    /**
     * @param param       (see above).
     * @param searchInterval the user-defined interval (which can be any positive value) within which search will take
     *                       place.
     * @param fundamentals the fundamental bean which will filter the output.
     * @return a bean which can provide acquired parameter values for a single acquisition.
     */
    @Override
    public AcquiredParameterValue
    getLastParameterValuePriorToNowFilteredByFundamentalsWithinUserDefinedInterval
    (JapcParameterDefinition param, LoggingTimeInterval searchInterval, VariableSet fundamentals) {
        // Look-back from now over the caller's interval, restricted to the given fundamentals.
        ParameterValueSpecification spec = ParameterValueSpecification
                .newBuilder(ParameterValueSpecification.ResultType.LAST_DATA).fromIntervalToNow(searchInterval)
                .withParameterName(param.getDeviceName(), param.getPropertyName())
                .withFundamentalIDs(fundamentals.getExternalIdsFor(resolveDataSource(param))).build();
        List<AcquiredParameterValue> parameters =
                getClientParameterValueController().getParameterValues(spec, resolveDataSource(param));
        return this.getParam(parameters);
    }

    /**
     * @param param     (see above).
     * @param timestamp the timestamp association to parameter values.
     * @return a bean which can provide acquired parameter values for a single acquisition.
     */
    @Override
    public AcquiredParameterValue getNextParameterValueAfterTimestampWithinDefaultInterval(JapcParameterDefinition param,
                                                                                        Timestamp timestamp) {
        // Looks forward from the timestamp for up to one year; a later value is not found and null
        // is returned.
        ParameterValueSpecification spec = ParameterValueSpecification
                .newBuilder(ParameterValueSpecification.ResultType.NEXT_DATA).fromTimeToNextYear(timestamp)
                .withParameterName(param.getDeviceName(), param.getPropertyName()).build();
        List<AcquiredParameterValue> parameters =
                getClientParameterValueController().getParameterValues(spec, resolveDataSource(param));
        return this.getParam(parameters);
    }

    /**
     * @param param           (see above).
     * @param timestamp           (see above).
     * @param searchInterval the user-defined interval (which can be any positive value) within which search will take
     *                       place.
     * @return a bean which can provide acquired parameter values for a single acquisition.
     */
    @Override
    public AcquiredParameterValue
    getNextParameterValueAfterTimestampWithinUserDefinedInterval(JapcParameterDefinition param,
                                                                 Timestamp timestamp,
                                                                 LoggingTimeInterval searchInterval) {
        // Forward search from the timestamp bounded by the caller's interval instead of one year.
        ParameterValueSpecification spec = ParameterValueSpecification
                .newBuilder(ParameterValueSpecification.ResultType.NEXT_DATA)
                .fromTimeToInterval(timestamp, searchInterval)
                .withParameterName(param.getDeviceName(), param.getPropertyName()).build();
        List<AcquiredParameterValue> parameters =
                getClientParameterValueController().getParameterValues(spec, resolveDataSource(param));
        return this.getParam(parameters);
    }

    /**
     * @param param       (see above).
     * @param timestamp       (see above).
     * @param fundamentals the fundamental bean which will filter the output.
     * @return a bean which can provide acquired parameter values for a single acquisition.
     */
    @Override
    public AcquiredParameterValue
    getNextParameterValueAfterTimestampFilteredByFundamentalsWithinDefaultInterval(JapcParameterDefinition param,
                                                                                        Timestamp timestamp,
                                                                                        VariableSet fundamentals) {
        // One-year forward search limited to the given fundamentals.
        ParameterValueSpecification spec = ParameterValueSpecification
                .newBuilder(ParameterValueSpecification.ResultType.NEXT_DATA).fromTimeToNextYear(timestamp)
                .withFundamentalIDs(fundamentals.getExternalIdsFor(resolveDataSource(param)))
                .withParameterName(param.getDeviceName(), param.getPropertyName()).build();
        List<AcquiredParameterValue> parameters =
                getClientParameterValueController().getParameterValues(spec, resolveDataSource(param));
        return this.getParam(parameters);
    }

    ///CHECKSTYLE:IGNORE LineLength FOR NEXT 14 LINES
    /**
     * @param param           (see above).
     * @param timestamp           (see above).
     * @param searchInterval the user-defined interval (which can be any positive value) within which search will take
     *                       place.
     * @param fundamentals the fundamental bean which will filter the output.
     * @return a bean which can provide acquired parameter values for a single acquisition.
     */
    @Override
    public AcquiredParameterValue
    getNextParameterValueAfterTimestampFilteredByFundamentalsWithinUserDefinedInterval
    (JapcParameterDefinition param, Timestamp timestamp, VariableSet fundamentals, LoggingTimeInterval searchInterval) {
        // Forward search over the caller's interval, limited to the given fundamentals.
        ParameterValueSpecification spec = ParameterValueSpecification
                .newBuilder(ParameterValueSpecification.ResultType.NEXT_DATA)
                .fromTimeToInterval(timestamp, searchInterval)
                .withFundamentalIDs(fundamentals.getExternalIdsFor(resolveDataSource(param)))
                .withParameterName(param.getDeviceName(), param.getPropertyName()).build();
        List<AcquiredParameterValue> parameters =
                getClientParameterValueController().getParameterValues(spec, resolveDataSource(param));
        return this.getParam(parameters);
    }

    /**
     * method to assess whether the parameters list is empty or returned a parameter.
     * @param parameters list of acquired parameter values.
     * @return A bean which can provide acquired parameter values for a single acquisition.
     */
    private AcquiredParameterValue getParam(List<AcquiredParameterValue> parameters) {
        if (CollectionUtils.isEmpty(parameters)) {
            return null;
        } else {
            return parameters.get(0);
        }
    }

    ///CHECKSTYLE:IGNORE JavadocMethod FOR NEXT 32 LINES
    private DatasourceIdentifier resolveDataSource(JapcParameterDefinition paramDefinition) {
        Map<String, Variable> fieldMap = paramDefinition.getFieldMap();
        if (!CollectionUtils.isEmpty(fieldMap)) {
            Variable var = fieldMap.entrySet().iterator().next().getValue();
            // The preference setting is consulted only when the variable is present in both MEASDB
            // and LHCLOG; with just one of them, that one is used regardless of preferences.
            if (var.containsDatasource(DatasourceIdentifier.MEASDB) && var
                    .containsDatasource(DatasourceIdentifier.LHCLOG)) {
                switch (info.getPrefs()) {
                    case LDB_PRO:
                        return DatasourceIdentifier.LHCLOG;
                    case MDB_PRO:
                        return DatasourceIdentifier.MEASDB;
                    // When both are preferred, LHCLOG wins, the same as LDB_PRO.
                    case MDB_AND_LDB_PRO:
                        return DatasourceIdentifier.LHCLOG;
                    default:
                        // Any other preference leaves the switch and falls to the check below,
                        // which picks MEASDB because this branch already established the variable
                        // has it.
                        break; //we will fall through to the bottom of the method and resolve what we can.

                }
            }
            // With a single datasource, MEASDB is chosen if present, otherwise LHCLOG is assumed
            // even when the variable lists neither.
            return var.containsDatasource(DatasourceIdentifier.MEASDB)
                    ? DatasourceIdentifier.MEASDB : DatasourceIdentifier.LHCLOG;
        }
        // An empty or null field map gives no variable to inspect, so LHCLOG is the default.
        return DatasourceIdentifier.LHCLOG;
    }
}
