/*
 * Serves timeseries extraction requests for logged variables by turning each call into a
 * specification object, passing it to the data extraction service, and post-processing the result
 * where needed. Most public methods are thin overloads that fill in defaults, such as the YEAR
 * interval or a null filter, and converge on a few filtered variants. Those variants in turn
 * converge on getDataForSpecification, which picks versioned extraction at the derivation time or
 * plain extraction with the request's location preferences. Virtual variables, and variables with
 * a derivation context unless RAW is selected, are sent to the superclass's derivation logic on
 * the window path, and their statistics lose avg, min and max. Multi-variable methods fetch each
 * variable separately and merge the results through TimestampGrouping. Snapshot methods resolve
 * exactly one public snapshot and delegate each selected variable to the client selection service,
 * which is pointed back at this instance before each use.
 */
package cern.accsoft.cals.extr.client.service.internal;

import cern.accsoft.cals.extr.client.service.LHCFillDataService;
import cern.accsoft.cals.extr.client.service.RequestInfo;
import cern.accsoft.cals.extr.domain.core.ClientSelectionDataCriteria;
import cern.accsoft.cals.extr.domain.core.constants.DerivationSelection;
import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeInterval;
import cern.accsoft.cals.extr.domain.core.constants.ScaleAlgorithm;
import cern.accsoft.cals.extr.domain.core.constants.TimescalingProperties;
import cern.accsoft.cals.extr.domain.core.constants.VariableDataType;
import cern.accsoft.cals.extr.domain.core.datasource.DataLocationPreferences;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.metadata.VariableSet;
import cern.accsoft.cals.extr.domain.core.snapshot.PriorTime;
import cern.accsoft.cals.extr.domain.core.snapshot.Snapshot;
import cern.accsoft.cals.extr.domain.core.snapshot.SnapshotCriteria;
import cern.accsoft.cals.extr.domain.core.snapshot.SnapshotProperties;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.FundamentalVariableStatisticsSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.MultiColumnTimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.VariableStatistics;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.VariableStatisticsSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.AbstractVariableValueFilterProperties;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.Filter;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.Filters;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.FundamentalToFilterConverter;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.DataDistributionBinSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.NumericData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.NumericDoubleData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.TimeseriesDataSetImpl;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.VariableStatisticsImpl;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.VariableStatisticsSetImpl;
import cern.accsoft.cals.extr.domain.core.utils.Validation;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.cals.extr.domain.service.SnapshotExtractionService;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.DataDistributionSpecification;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.FundamentalVariableStatisticsSpecification;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.TimeseriesDataSetSpecification;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.TimeseriesDataSpecification;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.VariableStatisticsSpecification;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder.VectorMaxSizeSpecification;
import cern.accsoft.cals.extr.domain.util.FilterUtils;
import cern.accsoft.cals.extr.domain.util.VariableUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.SerializationUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * Inherits the derivation selection, derivation time and request info from DerivedDataController.
 * Every extraction here reads those inherited values, so one instance carries one fixed derivation
 * context across all of its calls.
 */
class InternalTimeseriesDataServiceImpl extends DerivedDataController implements InternalTimeseriesDataService {

	private static final Logger LOGGER = LoggerFactory.getLogger(InternalTimeseriesDataServiceImpl.class);

	/**
	 * Serves the snapshot path one variable at a time. It is handed this instance as its
	 * timeseries service right before each use, and it receives the fill service through
	 * setFillService.
	 */
	private final InternalClientSelectionDataServiceImpl clientSelectionService;
	/**
	 * Maps fetched points onto the stamps of a driving data set; it is used only by
	 * getDataAlignedToTimestamps.
	 */
	private final TimeseriesDataConverter timeseriesConverter;

	InternalTimeseriesDataServiceImpl(DerivationSelection correctionSelection, Timestamp correctionTime,
			RequestInfo info) {
		// The selection and time passed here are what isQueryVersioned and getDataInTimeWindow
		// consult. They decide whether queries are versioned and whether derivation applies.
		super(info, correctionSelection, correctionTime);
		this.clientSelectionService = new InternalClientSelectionDataServiceImpl();
		this.timeseriesConverter = new TimeseriesDataConverter();
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getDataForMultipleVariablesAggregatedInFixedIntervals(VariableSet, Timestamp, Timestamp, TimescalingProperties)
	 */
	@Override
	public TimeseriesDataSet getDataForMultipleVariablesAggregatedInFixedIntervals(VariableSet variables,
			Timestamp startTime, Timestamp endTime, TimescalingProperties props) {

		// A null or empty set returns before the algorithm check. With no variables, even an
		// unsupported algorithm yields an empty set instead of an exception.
		if (CollectionUtils.isEmpty(variables)) {

			return new TimeseriesDataSetImpl();
		}

		// Only algorithms that can be combined point by point across variables pass this check.
		// Any other value fails here, before any data is fetched.
		switch (props.getScaleAlgorithm()) {
			case SUM:
			case AVG:
			case MIN:
			case MAX:
			case COUNT:
				break;
			default:
				throw new RuntimeException("Only SUM, AVG, MIN, MAX, COUNT are the algoritms allowed for aggregating time scaled data");
		}

		// A single variable's fixed-interval result is returned as fetched. It skips the
		// numeric-type check that the multi-variable path applies below.
		if (variables.size() == 1) {

			// Invoke simple function when there is just one variable
			return this.getDataInFixedIntervals(variables.getVariable(0), startTime, endTime, props);
		} else {

			// Holds one fixed-interval result per variable, in iteration order. For AVG it holds
			// the SUM results, and the auxiliary array holds the matching COUNT results at the
			// same index.
			TimeseriesDataSet[] timeseriesDataSetArray = new TimeseriesDataSet[variables.size()];

			// Auxiliary array in case we are applying average over multiple variables.
			TimeseriesDataSet[] timeseriesDataSetArrayAux = new TimeseriesDataSet[variables.size()];

			// i advances only when a slot is filled, which keeps both arrays aligned by variable
			// position. It is reused later as the row index.
			int i = 0;
			TimeseriesDataSet result = new TimeseriesDataSetImpl();

			for (Variable variable : variables) {

				// The type is checked inside the fetch loop. Earlier variables may therefore
				// already have been fetched when a later non-numeric one aborts the call.
				if (variable.getVariableDataType() != VariableDataType.NUMERIC) {
					throw new DataAccessException(DataAccessException.ILLEGAL_ARGUMENT,
							"Only Numeric Data Type is allowed for the variables");
				}

				// If we are applying AVG, we first get SUM and COUNT of each variable and then compute the AVG
				// over all variables...
				if (props.getScaleAlgorithm() == ScaleAlgorithm.AVG) {
					// AVG is split into SUM and COUNT so that the combined mean is weighted by
					// sample count. If A has sum 10 over 2 samples and B has sum 30 over 3, the
					// result is 40 / 5 = 8, not the mean of the two means, 7.5.
					timeseriesDataSetArray[i] = this.getDataInFixedIntervals(variable, startTime, endTime,
							TimescalingProperties.getTimeScaleProperties(ScaleAlgorithm.SUM, props.getScaleSize(),
									props.getTimeInterval()));

					timeseriesDataSetArrayAux[i++] = this.getDataInFixedIntervals(variable, startTime, endTime,
							TimescalingProperties.getTimeScaleProperties(ScaleAlgorithm.COUNT, props.getScaleSize(),
									props.getTimeInterval()));
				} else {

					// SUM, COUNT, MIN and MAX over several variables can be combined directly from
					// per-variable results of the same algorithm.
					timeseriesDataSetArray[i++] = this.getDataInFixedIntervals(variable, startTime, endTime, props);
				}
			}

			// If there is no the same number of values for each aggregation an exception is thrown...
			int size = timeseriesDataSetArray[0].size();
			// Rows are combined by index, not by stamp, so every per-variable set must have as
			// many rows as the first one. Output stamps are taken from the first variable's set
			// only.
			for (int j = 0; j < variables.size(); j++) {

				if (timeseriesDataSetArray[j].size() != size) {
					throw new DataAccessException(DataAccessException.INTERNAL_ERROR,
							"It was not possible to aggregate these variables since they do not have "
									+ "the same number of values in the range");
				}
			}

			// If there is the same number of values for each aggregation, loop over them to do the aggregation...
			for (i = 0; i < size; i++) {

				// Tracks whether any variable had a non-null value at this row. A row where every
				// value is null becomes NaN, never an identity value such as 0 or MAX_VALUE.
				boolean allNullValues = true;
				switch (props.getScaleAlgorithm()) {
					case SUM:
					case COUNT:
						double value = 0;
						for (int j = 0; j < variables.size(); j++) {

							// Null entries are skipped, so a sum covers only the variables that
							// had data. COUNT results are added the same way, which gives the
							// total number of samples across all variables in that interval.
							if (!((NumericData) timeseriesDataSetArray[j].getTimeSeriesData(i)).isNullValue()) {

								value += ((NumericData) timeseriesDataSetArray[j].getTimeSeriesData(i))
										.getDoubleValue();
								allNullValues = false;
							}
						}

						if (allNullValues) {

							// With every input null at this row, NaN is emitted at the first
							// variable's stamp instead of the 0 that the loop would leave.
							result.addTimeSeriesData(new NumericDoubleData(
									timeseriesDataSetArray[0].getTimeSeriesData(i).getStamp(), Double.NaN));
						} else {

							result.addTimeSeriesData(new NumericDoubleData(
									timeseriesDataSetArray[0].getTimeSeriesData(i).getStamp(), value));
						}
						break;

					case AVG:
						// The null check below reads the SUM entry. The COUNT entry at the same
						// row and variable is added only when that sum is present, so numerator
						// and denominator always cover the same variables.
						value = Double.NaN;
						double valueSum = 0;
						double valueCount = 0;
						for (int j = 0; j < variables.size(); j++) {

							if (!((NumericData) timeseriesDataSetArray[j].getTimeSeriesData(i)).isNullValue()) {

								valueSum += ((NumericData) timeseriesDataSetArray[j].getTimeSeriesData(i))
										.getDoubleValue();
								valueCount += ((NumericData) timeseriesDataSetArrayAux[j].getTimeSeriesData(i))
										.getDoubleValue();
								allNullValues = false;
							}
						}

						if (allNullValues) {

							value = Double.NaN;
						} else {

							// Example: SUM values 10 and 30 with COUNT values 2 and 3 give 40 / 5
							// = 8. If only the first variable has data at this row, the result is
							// 10 / 2 = 5.
							value = valueSum / valueCount;
						}
						result.addTimeSeriesData(new NumericDoubleData(
								timeseriesDataSetArray[0].getTimeSeriesData(i).getStamp(), value));
						break;

					case MIN:
						// Starts at the largest finite double so the first non-null value always
						// replaces it. The all-null case is turned into NaN afterwards.
						value = Double.MAX_VALUE;
						for (int j = 0; j < variables.size(); j++) {

							if (!((NumericData) timeseriesDataSetArray[j].getTimeSeriesData(i)).isNullValue()) {

								value = Math.min(value,
										((NumericData) timeseriesDataSetArray[j].getTimeSeriesData(i)).getDoubleValue());
								allNullValues = false;
							}
						}

						if (allNullValues) {

							value = Double.NaN;
						}
						result.addTimeSeriesData(new NumericDoubleData(
								timeseriesDataSetArray[0].getTimeSeriesData(i).getStamp(), value));
						break;

					case MAX:
						// Negated MAX_VALUE is the most negative finite double. Double.MIN_VALUE
						// is the smallest positive double and would hide maxima that are negative.
						value = -Double.MAX_VALUE;
						for (int j = 0; j < variables.size(); j++) {

							if (!((NumericData) timeseriesDataSetArray[j].getTimeSeriesData(i)).isNullValue()) {

								value = Math.max(value,
										((NumericData) timeseriesDataSetArray[j].getTimeSeriesData(i)).getDoubleValue());
								allNullValues = false;
							}
						}

						if (allNullValues) {

							value = Double.NaN;
						}
						result.addTimeSeriesData(new NumericDoubleData(
								timeseriesDataSetArray[0].getTimeSeriesData(i).getStamp(), value));
						break;

					// The check at the top admits only the five algorithms handled above.
					default:
						throw new IllegalStateException("The algorithm " + props.getScaleAlgorithm()
								+ " is not appropriate for method");
				}
			}

			return result;
		}
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getDataAlignedToTimestamps(Variable, TimeseriesDataSet)
	 */
	@Override
	public TimeseriesDataSet getDataAlignedToTimestamps(Variable variable, TimeseriesDataSet drivingDataSet) {

		// Stays null when the driving set is null or empty, so callers receive null rather than an
		// empty set.
		TimeseriesDataSet ts = null;

		if ((drivingDataSet != null) && (drivingDataSet.size() != 0)) {
			Timestamp start = drivingDataSet.getMinStamp();
			Timestamp end = drivingDataSet.getMaxStamp();
			// Fetches the data between the driving set's earliest and latest stamps, plus the last
			// value before that range. The earliest driving stamp therefore still has a prior
			// value to take.
			TimeseriesDataSet ds = this.getRawDataInTimeWindowAndLastDataPriorToTimeWindowWithinDefaultInterval(
					variable, start, end);

			// The converter maps the fetched points onto each stamp of the driving set for this
			// variable.
			ts = timeseriesConverter.getDataAlignedToTimestamps(variable, ds, drivingDataSet);
		}
		return ts;
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getDataDistribution(Variable, Timestamp,
	 *      Timestamp)
	 */
	@Override
	public TimeseriesDataSet getDataDistribution(Variable variable, Timestamp startTime, Timestamp endTime) {

		final TimeseriesDataSetSpecification spec = SpecificationBuilder
				.newTimeseriesDataSetSpecificationInstance();
		// isDataDistribution marks the specification as a distribution request. The same generic
		// dataset path then serves it, including the versioning choice.
		spec.setVariable(variable).setTimeWindow(startTime, endTime).isDataDistribution();

		return getDataForSpecification(spec);
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getDataInTimeWindowFilteredByFundamentals(Variable,
	 *      Timestamp, Timestamp, VariableSet)
	 */
	@Override
	public TimeseriesDataSet getDataInTimeWindowFilteredByFundamentals(Variable variable, Timestamp startTime,
			Timestamp endTime, VariableSet fund) {

		// The fundamentals are merged into a single value filter, so this reduces to a filtered
		// window query.
		return getDataInTimeWindowFiltered(variable, startTime, endTime,
				FundamentalToFilterConverter.buildFilterFromFundamentals(fund));
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getDataInTimeWindow(cern.accsoft.cals.extr.domain.core.metadata.Variable,
	 *      java.sql.Timestamp, java.sql.Timestamp)
	 */
	@Override
	public TimeseriesDataSet getDataInTimeWindow(Variable variable, Timestamp startTime, Timestamp endTime) {

		final TimeseriesDataSetSpecification spec = SpecificationBuilder
				.newTimeseriesDataSetSpecificationInstance();
		spec.setVariable(variable).setTimeWindow(startTime, endTime);

		DerivationSelection deriv = this.getDerivationSelection();
		// Virtual variables, and variables with a derivation context unless RAW is selected, are
		// computed through the superclass's derivation logic instead of being read directly. All
		// other variables use the plain window specification.
		if (variable.isVirtual()
				|| ((deriv != DerivationSelection.RAW) && variable.hasDerivationContext())) {
			return getDerivatedDataSet(variable, startTime, endTime);
		} else {
			return getDataForSpecification(spec);
		}
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getDataInTimeWindowAndLastDataPriorToTimeWindowWithinDefaultInterval(Variable,
	 *      java.sql.Timestamp, java.sql.Timestamp)
	 */
	@Override
	public TimeseriesDataSet getDataInTimeWindowAndLastDataPriorToTimeWindowWithinDefaultInterval(Variable variable,
			Timestamp startTime, Timestamp endTime) {

		final TimeseriesDataSetSpecification spec = SpecificationBuilder
				.newTimeseriesDataSetSpecificationInstance();
		// Builds the 'and last' variant. Unlike getDataInTimeWindow, this path has no derivation
		// routing; only the versioning choice applies.
		spec.setVariable(variable).setAndLastFilter().setTimeWindow(startTime, endTime);

		return getDataForSpecification(spec);
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getDataFilteredByTimestamps(Variable,
	 *      java.util.List)
	 */
	@Override
	public TimeseriesDataSet getDataFilteredByTimestamps(Variable variable, List<Timestamp> ts) {

		// Validation.checkTimestamps runs first. A list that gets past it but is null or empty is
		// still rejected below with ILLEGAL_ARGUMENT.
		Validation.checkTimestamps(ts);

		if ((ts != null) && (ts.size() >= 1)) {

			final TimeseriesDataSetSpecification spec = SpecificationBuilder
					.newTimeseriesDataSetSpecificationInstance();
			spec.setVariable(variable).setTimestampFilters(ts);

			return getDataForSpecification(spec);
		} else {

			throw new DataAccessException(DataAccessException.ILLEGAL_ARGUMENT, "The given timestamps are invalid");
		}
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getDataInTimeWindowFilteredByValues(Variable,
	 *      Timestamp, Timestamp, Filter)
	 */
	@Override
	public TimeseriesDataSet getDataInTimeWindowFilteredByValues(Variable variable, Timestamp startTime,
			Timestamp endTime, Filter filter) {

		// A null filter falls through to getDataInTimeWindow, including its derivation routing.
		return getDataInTimeWindowFiltered(variable, startTime, endTime, filter);
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getDataInTimeWindowOrLastDataPriorToWindowWithinUserInterval(Variable,
	 *      Timestamp, Timestamp, LoggingTimeInterval)
	 */
	@Override
	public TimeseriesDataSet getDataInTimeWindowOrLastDataPriorToWindowWithinUserInterval(Variable variable,
			Timestamp startTime, Timestamp endTime, LoggingTimeInterval interval) {

		// A null filter leaves the value filter unset, and the caller's interval bounds the
		// fallback.
		return getDataInTimeWindowOrLastDataPriorToWindowWithinUserIntervalFiltered(variable, startTime, endTime,
				interval, null);
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getDataInTimeWindowOrLastDataPriorToWindowWithinDefaultInterval(Variable,
	 *      Timestamp, Timestamp)
	 */
	@Override
	public TimeseriesDataSet getDataInTimeWindowOrLastDataPriorToWindowWithinDefaultInterval(Variable variable,
			Timestamp startTime, Timestamp endTime) {

		// A null interval makes the filtered variant call the no-argument form of setOrLastFilter.
		return getDataInTimeWindowOrLastDataPriorToWindowWithinUserIntervalFiltered(variable, startTime, endTime,
				null, null);
	}

	/**
	 * @deprecated Use the method
	 *             {@link #getDataInTimeWindowFilteredByValues(Variable, Timestamp, Timestamp, Filter)}
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getDataInTimeWindowFilteredByValues(Variable,
	 *      Timestamp, Timestamp, AbstractVariableValueFilterProperties)
	 */
	@Deprecated
	@Override
	public TimeseriesDataSet getDataInTimeWindowFilteredByValues(Variable variable, Timestamp startTime,
			Timestamp endTime, AbstractVariableValueFilterProperties<?> variableFilters) {

		// The legacy filter properties are first converted into a Filter for this variable, then
		// handled like the current overload.
		return getDataInTimeWindowFilteredByValues(variable, startTime, endTime,
				FilterUtils.createFilterFrom(variable, variableFilters));
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getDataInFixedIntervals(Variable, Timestamp,
	 *      Timestamp, TimescalingProperties)
	 */
	@Override
	public TimeseriesDataSet getDataInFixedIntervals(Variable variable, Timestamp startTime, Timestamp endTime,
			TimescalingProperties timescaleProperties) {

		// Passes a null filter, so only time scaling is applied.
		return getDataInFixedIntervalsFiltered(variable, startTime, endTime, timescaleProperties, null);
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getVariableStatisticsOverMultipleVariablesInTimeWindow(VariableSet,
	 *      Timestamp, Timestamp)
	 */
	@Override
	public VariableStatisticsSet getVariableStatisticsOverMultipleVariablesInTimeWindow(VariableSet variables,
			Timestamp startTime, Timestamp endTime) {

		// Both the per-variable filter map and the global filter are null, so combine returns an
		// empty filter map for the statistics request.
		return getVariableStatisticsOverTimeWindowFilteredByValuesAndFundamentals(variables, startTime, endTime, null,
				null);
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getFundamentalDataInTimeWindowWithFundamentalNamesLikePattern(String,
	 *      Timestamp, Timestamp)
	 */
	@Override
	public TimeseriesDataSet getFundamentalDataInTimeWindowWithFundamentalNamesLikePattern(
			final String filterFundamentalName, final Timestamp startTime, final Timestamp endTime) {

		final TimeseriesDataSetSpecification spec = SpecificationBuilder
				.newTimeseriesDataSetSpecificationInstance();
		// Selects by name pattern, with no variable set on the specification. isQueryVersioned
		// treats a null variable as not versioned.
		spec.setNamePattern(filterFundamentalName).setTimeWindow(startTime, endTime);

		return getDataForSpecification(spec);
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getVectornumericDataInTimeWindowFilteredByVectorIndices(Variable,
	 *      Timestamp, Timestamp, int[])
	 */
	@Override
	public TimeseriesDataSet getVectornumericDataInTimeWindowFilteredByVectorIndices(Variable variable,
			Timestamp startTime, Timestamp endTime, int[] indexes) {

		final TimeseriesDataSetSpecification spec = SpecificationBuilder
				.newTimeseriesDataSetSpecificationInstance();
		// The indexes are passed into the specification as given.
		spec.setVariable(variable).setTimeWindow(startTime, endTime).setVectorIndicesFilter(indexes);

		return getDataForSpecification(spec);
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getLastDataPriorToTimestampWithinDefaultInterval(Variable,
	 *      Timestamp)
	 */
	@Override
	public TimeseriesData getLastDataPriorToTimestampWithinDefaultInterval(final Variable variable,
			final Timestamp timestamp) {

		// LoggingTimeInterval.YEAR is the default look-back used by every default-interval method
		// in this class.
		return getLastDataPriorToTimestampWithinUserIntervalFiltered(variable, timestamp, LoggingTimeInterval.YEAR,
				null);
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getLastDataPriorToTimestampWithinUserInterval(Variable,
	 *      Timestamp, LoggingTimeInterval)
	 */
	@Override
	public TimeseriesData getLastDataPriorToTimestampWithinUserInterval(Variable variable, Timestamp timestamp,
			LoggingTimeInterval interval) {

		return getLastDataPriorToTimestampWithinUserIntervalFiltered(variable, timestamp, interval, null);
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getLastDataPriorToNowWithinDefaultInterval(Variable)
	 */
	@Override
	public TimeseriesData getLastDataPriorToNowWithinDefaultInterval(Variable variable) {

		// Delegates with the YEAR default and no filter; the reference time is computed in
		// getLastDataPriorToNowFor.
		return getLastDataPriorToNowFor(variable, LoggingTimeInterval.YEAR, null);
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getLastDataPriorToNowWithinUserInterval(Variable,
	 *      LoggingTimeInterval)
	 */
	@Override
	public TimeseriesData getLastDataPriorToNowWithinUserInterval(Variable variable, LoggingTimeInterval interval) {

		return getLastDataPriorToNowFor(variable, interval, null);
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getNextDataAfterTimestampWithinDefaultInterval(Variable,
	 *      Timestamp)
	 */
	@Override
	public TimeseriesData getNextDataAfterTimestampWithinDefaultInterval(final Variable variable,
			final Timestamp timestamp) {

		// Forward search counterpart of the default-interval lookup, again with YEAR and no
		// filter.
		return getNextDataAfterTimestampWithinUserIntervalFiltered(variable, timestamp, LoggingTimeInterval.YEAR, null);
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getNextDataAfterTimestampWithinUserInterval(Variable,
	 *      Timestamp, LoggingTimeInterval)
	 */
	@Override
	public TimeseriesData getNextDataAfterTimestampWithinUserInterval(Variable variable, Timestamp timestamp,
			LoggingTimeInterval interval) {

		return getNextDataAfterTimestampWithinUserIntervalFiltered(variable, timestamp, interval, null);
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getDataForVariableAggregated(Variable,
	 *      Timestamp, Timestamp, ScaleAlgorithm)
	 */
	@Override
	public TimeseriesData getDataForVariableAggregated(Variable variable, Timestamp startTime, Timestamp endTime,
			ScaleAlgorithm algorithm) {

		// Reuses the single-value path that the min and max lookups use, with the caller's
		// algorithm.
		return getDataFor(variable, startTime, endTime, algorithm);
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getMultiColumnDataAlignedToTimestamps(VariableSet,
	 *      TimeseriesDataSet)
	 */
	@Override
	public MultiColumnTimeseriesDataSet getMultiColumnDataAlignedToTimestamps(VariableSet variables,
			TimeseriesDataSet drivingDataSet) {

		final TimestampGrouping timestampGrouping = new TimestampGrouping();

		for (Variable variable : variables) {

			// The driving variable, matched by name, is added as given instead of being fetched
			// again and aligned onto its own stamps.
			if (drivingDataSet.getVariableName().equals(variable.getVariableName())) {
				timestampGrouping.addTimeseriesData(variable, drivingDataSet);
			} else {
				// Every other variable is fetched and aligned to the driving stamps. A null result
				// from getDataAlignedToTimestamps is passed to the grouping as it is.
				timestampGrouping.addTimeseriesData(variable, this.getDataAlignedToTimestamps(variable, drivingDataSet));
			}
		}

		// The grouping merges the per-variable sets into one multi-column result.
		return timestampGrouping.getMultiColumnTimeseriesDataSet();
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getMultiColumnDataInTimeWindow(VariableSet,
	 *      Timestamp, Timestamp)
	 */
	@Override
	public MultiColumnTimeseriesDataSet getMultiColumnDataInTimeWindow(VariableSet variables, Timestamp startTime,
			Timestamp endTime) {

		return getMultiColumnDataInTimeWindowFiltered(variables, startTime, endTime, null);
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getMultiColumnDataInFixedIntervals(cern.accsoft.cals.extr.domain.core.metadata.VariableSet,
	 *      Timestamp, java.sql.Timestamp,
	 *      cern.accsoft.cals.extr.domain.core.constants.TimescalingProperties)
	 */
	@Override
	public MultiColumnTimeseriesDataSet getMultiColumnDataInFixedIntervals(VariableSet variables, Timestamp startTime,
			Timestamp endTime, TimescalingProperties props) {

		return getMultiColumnDataInFixedIntervalsFiltered(variables, startTime, endTime, props, null);
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getJVMHeapSizeEstimationForDataInTimeWindow(cern.accsoft.cals.extr.domain.core.metadata.Variable,
	 *      java.sql.Timestamp, java.sql.Timestamp, VariableSet,
	 *      cern.accsoft.cals.extr.domain.core.constants.TimescalingProperties)
	 */
	@Override
	public double getJVMHeapSizeEstimationForDataInTimeWindow(Variable variable, Timestamp startTime, Timestamp endTime,
			VariableSet fundamentals, TimescalingProperties timescaleProperties) {

		final TimeseriesDataSetSpecification spec = SpecificationBuilder
				.newTimeseriesDataSetSpecificationInstance();
		spec.setVariable(variable).setTimeWindow(startTime, endTime);

		// Time scaling and fundamentals are added only when given, so the estimate is computed for
		// the same specification that the matching extraction would build.
		if (timescaleProperties != null) {
			spec.setTimeScaling(timescaleProperties);
		}

		if (fundamentals != null) {
			Filter fundFilter = FundamentalToFilterConverter.buildFilterFromFundamentals(fundamentals);
			spec.setValueFilter(fundFilter);
		}

		// The estimate always goes through the location preferences, never through the versioned
		// path.
		return getDataExtractionService().getDataSetSizeEstimation(spec, info.getPrefs());
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getMaxVectornumericElementCountInTimeWindow(Variable,
	 *      Timestamp, java.sql.Timestamp)
	 */
	@Override
	public int getMaxVectornumericElementCountInTimeWindow(Variable variable, Timestamp startTime, Timestamp endTime) {
		// The maximum vector length is computed by the extraction service for this window. It goes
		// straight to plain extraction without a versioning check.
		VectorMaxSizeSpecification spec = SpecificationBuilder.newVectorMaxSizeSpecificationInstance();
		spec.setTimeWindow(startTime, endTime).setVariable(variable);

		return getDataExtractionService().getTimeseriesDataFor(spec, info.getPrefs());
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getDataDistributionInTimewindowForBinsNumber(Variable,
	 *      Timestamp, Timestamp, int)
	 */
	@Override
	public DataDistributionBinSet getDataDistributionInTimewindowForBinsNumber(final Variable variable,
			final Timestamp startTime, final Timestamp endTime, final int binsNumber) {

		final DataDistributionSpecification spec = SpecificationBuilder
				.newDataDistributionSpecificationInsatnce();
		// The bin count is passed as given. The distribution is read without the versioning check.
		spec.setVariable(variable).setTimeWindow(startTime, endTime).setBinsNumber(binsNumber);

		return getDataExtractionService().getDataDistribution(spec, info.getPrefs());
	}

	private VariableStatisticsSet setNullValuesForStatisticsDerivations(VariableSet variables,
			VariableStatisticsSet data) {
		// Null input is returned at once, with no entries built.
		if (data == null) return data;
		VariableStatisticsSetImpl stats = new VariableStatisticsSetImpl();
		for (Variable var : variables) {
			VariableStatisticsImpl stat = null;
			// A virtual variable has no statistics of its own. A copy of the driving variable's
			// entry is taken, its avg, min and max are cleared, and it is renamed so the entry
			// appears under the virtual name. The driving variable's own entry is left as it is.
			if (var.isVirtual()) {
				stat = SerializationUtils.clone((VariableStatisticsImpl) data.getVariableStatistics(var.getDrivingVariable()));
				if (stat != null) {
					stat.setAvgValue(null);
					stat.setMinValue(null);
					stat.setMaxValue(null);
					stat.setVariableName(var.getVariableName());
				}
				// The warning is logged whether or not the driving variable had an entry.
				LOGGER.warn(var.getVariableName() + " is virtual, statistics are limited.");
			} else if (var.hasDerivationContext() 
					&& (!this.getDerivationSelection().equals(DerivationSelection.RAW))) {
				// Applies only when a derivation is selected. Avg, min and max are cleared because
				// the statistics do not reflect corrected values, while the other fields are kept;
				// with RAW selected the entry goes through untouched.
				stat = (VariableStatisticsImpl) data.getVariableStatistics(var.getVariableName());
				if (stat != null) {
					stat.setAvgValue(null);
					stat.setMinValue(null);
					stat.setMaxValue(null);
				}
				LOGGER.warn(var.getVariableName() 
						+ " may have corrections, statistics are limited. "
						+ "Choose RAW in Correction Selection to see raw statistics.");
			} else {
				stat = (VariableStatisticsImpl) data.getVariableStatistics(var.getVariableName());
			}
			// A variable with no entry in the input gets no entry in the result, rather than an
			// empty one.
			if (stat != null) {
				stats.addVariableStatistics(stat);
			}
		}
		return stats;
	}

	private TimeseriesDataSet getDataForSpecification(TimeseriesDataSetSpecification spec) {
		// Versioned data is read at the derivation time and does not use the location preferences.
		// Every other query uses the preferences.
		if (isQueryVersioned(spec.getVariable())) {
			return getDataExtractionService().getVersionedDataFor(spec, this.getDerivationTime());
		} else {
			return getDataExtractionService().getTimeseriesDataFor(spec, info.getPrefs());
		}
	}

	/**
	 * Makes the same choice as the dataset overload, for single-value specifications.
	 */
	private TimeseriesData getDataForSpecification(TimeseriesDataSpecification spec) {
		if (isQueryVersioned(spec.getVariable())) {
			return getDataExtractionService().getVersionedDataFor(spec, this.getDerivationTime());
		} else {
			return getDataExtractionService().getTimeseriesDataFor(spec, info.getPrefs());
		}
	}

	private boolean isQueryVersioned(Variable variable) {

		// Checked in order. The MDB_PRO preference disables versioning first, then a selection of
		// AVAILABLE_AT_TIME_OF_DATA or RAW does; only in any other case does the variable decide,
		// with a null variable counting as not versioned.
		if (info.getPrefs() == DataLocationPreferences.MDB_PRO) {
			return false;
		} else if ((this.getDerivationSelection() == DerivationSelection.AVAILABLE_AT_TIME_OF_DATA)
				|| (this.getDerivationSelection() == DerivationSelection.RAW)) {
			return false;
		} else {
			if (variable == null) return false;
			return VariableUtils.isVersioned(variable);
		}
	}
	
	@Override
	public List<TimeseriesDataSet> getDataForSnapshot(String name, String owner) {
		// Uses freshly created snapshot properties as the caller's criteria.
		return this.getDataForSnapshot(name, owner, new SnapshotProperties()); 
	}

	@Override
	public List<TimeseriesDataSet> getDataForSnapshot(
			String name, String owner, ClientSelectionDataCriteria criteria) {
		// Resolving the snapshot throws before any data is fetched.
		Snapshot snapshot = this.getSnapshotFor(name, owner);
		return this.getDataFor(snapshot, criteria);
	}
	
	private Snapshot getSnapshotFor(String name, String owner) {
		SnapshotExtractionService service = this.getSnapshotExtractionService();

		// Searches only public snapshots that match the name and owner.
		List<Snapshot> snapshots = service.getSnapshotsFor(
				new SnapshotCriteria.SnapshotCriteriaBuilder(name, owner).withPublic().build());

		// No match and several matches are both errors; exactly one match is accepted.
		if (CollectionUtils.isEmpty(snapshots)) {
			throw new RuntimeException(
				"No public snapshot found for: " 
				+ "name = [" + name + "], owner = [" + owner + "]");
		}

		if (snapshots.size() > 1) {
			throw new RuntimeException("More than one snapshot found for: "
				+ "name = [" + name + "], owner = [" + owner + "]");
		}
		
		// The single match is loaded again with its attributes, and a null result here is reported
		// like no match at all.
		Snapshot snapshot = service.getSnapshotWithAttributes(snapshots.get(0));
		if (snapshot == null) {
			throw new RuntimeException(
				"No public snapshot found for: " 
				+ "name = [" + name + "], owner = [" + owner + "]");
		}

		return snapshot;
	}

	private List<TimeseriesDataSet> getDataFor(Snapshot snapshot, ClientSelectionDataCriteria criteria) {
		VariableSet variables = snapshot.getProperties().getSelectedVariables();
		// A snapshot with no selected variables gives an empty immutable list, not an error.
		if (variables == null || variables.size() == 0) {
			return Collections.emptyList();
		}

		List<TimeseriesDataSet> ret = new ArrayList<TimeseriesDataSet>(variables.size());
		for (Variable variable : variables) {
			// combineCriteriaFrom returns the snapshot's own properties object each time, so every
			// variable is read with the same criteria.
			ret.add(getVariableDataFor(
					variable, 
					this.combineCriteriaFrom(snapshot.getProperties(), criteria)));
		}

		return ret;
	}

	private ClientSelectionDataCriteria combineCriteriaFrom(
			SnapshotProperties properties, 
			ClientSelectionDataCriteria criteria) {
		// A null criteria, or one without a prior time, leaves the snapshot properties unchanged.
		if (criteria == null) {
			return properties;
		}

		PriorTime priorTime = criteria.getPriorTime();
		if (priorTime == null) {
			return properties;
		}

		LOGGER.debug("Overriding snapshot properties priorTime = {}", priorTime);
		// Only the prior time is taken from the caller. It is written into the snapshot's
		// properties, which then serve as the criteria.
		properties.setPriorTime(priorTime);
		return properties;
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getDataAlignedToTimeWindow(cern.accsoft.cals.extr.domain.core.metadata.Variable, 
	 *      java.sql.Timestamp, java.sql.Timestamp, java.sql.Timestamp, java.sql.Timestamp)
	 */
	@Override
	public TimeseriesDataSet getDataAlignedToTimeWindow(Variable variable, Timestamp startTime,
			Timestamp endTime, Timestamp alignStartTime, Timestamp alignEndTime) {
		
		final TimeseriesDataSetSpecification spec = SpecificationBuilder.newTimeseriesDataSetSpecificationInstance();
		spec.setVariable(variable).setTimeWindow(startTime, endTime);

		// Reads the plain data in the window first; alignment points are added around it below.
		TimeseriesDataSet ds = getDataForSpecification(spec);

		try {			
			// If there is NO data at all, we simply return the last data prior to startTime,
			// aligned to both alignStartTime and alignEndTime
			if ((ds == null) || ds.isEmpty()) {
				// With no data in the window, the last value before startTime within YEAR is
				// copied to alignStartTime and to alignEndTime, giving two points. If there is no
				// such value, an empty set is returned.
				TimeseriesData data = getLastDataPriorToTimestampWithinDefaultInterval(variable, startTime);

				ds = new TimeseriesDataSetImpl();		

				// If there is data
				if (data != null) {
					// we align at both start and end time
					ds.add(data.alignToTimestamp(alignStartTime));
					ds.add(data.alignToTimestamp(alignEndTime));
				}

				return ds;
			}

			if (alignEndTime != null) {
				// Repeat the last data point at alignEndTime if the data ends before it
				if (ds.getMaxStamp().before(alignEndTime)) {
					// Example: data ending at 10:05 with alignEndTime 10:10 gets a copy of the
					// 10:05 value stamped 10:10, so the series extends flat to the end of the
					// aligned range.
					TimeseriesData oldDataPoint = ds.getTimeseriesData(ds.getMaxStamp());

					// Copy of the last data point placed at alignEndTime
					TimeseriesData alignedDataPoint = oldDataPoint.alignToTimestamp(alignEndTime);
					ds.add(alignedDataPoint);
				}
			}

			if (alignStartTime != null) {
				// Try to find a data point prior to MIN(ds) and add it at alignStartTime if needed
				if (ds.getMinStamp().after(alignStartTime)) {
					// The prior value is looked up before the earliest point of the data, not
					// before startTime. It is therefore the value in force just before the first
					// returned point.
					TimeseriesData lastDataPoint = getLastDataPriorToTimestampWithinDefaultInterval(variable, ds.getMinStamp());

					if (lastDataPoint != null) {
						// The copy is inserted at index 0 with the indexed add of
						// TimeseriesDataSetImpl, which keeps time order. The cast requires ds to
						// be of that class.
						TimeseriesData alignedDataPoint = lastDataPoint.alignToTimestamp(alignStartTime);
						((TimeseriesDataSetImpl) ds).add(0, alignedDataPoint);
					}
				}
			}
		} catch (NoSuchMethodException ex) {
			// let's log the problem, but still return the data set
			LOGGER.error("Exception: ", ex);
		}

		// If a call in the try block throws the checked NoSuchMethodException, it is only logged.
		// The set is then returned as far as it had been built, possibly without some aligned
		// points.
		return ds;
	}


	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getDataInTimeWindowFiltered(cern.accsoft.cals.extr.domain.core.metadata.Variable,
	 *      java.sql.Timestamp, java.sql.Timestamp, Filter)
	 */
	@Override
	public TimeseriesDataSet getDataInTimeWindowFiltered(Variable variable, Timestamp startTime, Timestamp endTime,
			Filter filter) {

		// A non-null filter goes straight to extraction with the value filter, with no derivation
		// routing. A null filter falls back to getDataInTimeWindow, which does apply it.
		if (filter != null) {

			final TimeseriesDataSetSpecification spec = SpecificationBuilder
					.newTimeseriesDataSetSpecificationInstance();
			spec.setVariable(variable).setTimeWindow(startTime, endTime);
			spec.setValueFilter(filter);

			return getDataForSpecification(spec);
		}
		return getDataInTimeWindow(variable, startTime, endTime);
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getDataInTimeWindowOrLastDataPriorToWindowWithinUserIntervalFiltered(Variable,
	 *      Timestamp, Timestamp, LoggingTimeInterval, Filter)
	 */
	@Override
	public TimeseriesDataSet getDataInTimeWindowOrLastDataPriorToWindowWithinUserIntervalFiltered(Variable variable,
			Timestamp startTime, Timestamp endTime, LoggingTimeInterval interval, Filter filter) {

		final TimeseriesDataSetSpecification spec = SpecificationBuilder
				.newTimeseriesDataSetSpecificationInstance();

		spec.setVariable(variable).setTimeWindow(startTime, endTime);

		// The filter and the fallback interval are optional; each is set only when given.
		if (filter != null) {
			spec.setValueFilter(filter);
		}

		// A given interval bounds the look-back for the prior value; with null, the no-argument
		// form is used.
		if (interval != null) {
			spec.setOrLastFilter(interval);
		} else {
			spec.setOrLastFilter();
		}

		return getDataForSpecification(spec);
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getRawDataInTimeWindowAndLastDataPriorToTimeWindowWithinDefaultInterval(Variable,
	 *      java.sql.Timestamp, java.sql.Timestamp)
	 */
	@Override
	public TimeseriesDataSet getRawDataInTimeWindowAndLastDataPriorToTimeWindowWithinDefaultInterval(Variable variable,
			Timestamp startTime, Timestamp endTime) {

		final TimeseriesDataSetSpecification spec = SpecificationBuilder
				.newTimeseriesDataSetSpecificationInstance();
		// Goes through getDataForSpecification, so the versioning choice still applies. Only the
		// derivation routing of getDataInTimeWindow is left out.
		spec.setVariable(variable).setTimeWindow(startTime, endTime).setAndLastFilter();

		return getDataForSpecification(spec);
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getDataInFixedIntervalsFiltered(Variable,
	 *      Timestamp, Timestamp, TimescalingProperties, Filter)
	 */
	@Override
	public TimeseriesDataSet getDataInFixedIntervalsFiltered(Variable variable, Timestamp startTime, Timestamp endTime,
			TimescalingProperties timescaleProperties, Filter filter) {

		final TimeseriesDataSetSpecification spec = SpecificationBuilder
				.newTimeseriesDataSetSpecificationInstance();
		// The timescale properties are set unconditionally, while a value filter is added only
		// when given.
		spec.setVariable(variable).setTimeWindow(startTime, endTime).setTimeScaling(timescaleProperties);

		if (filter != null) {
			spec.setValueFilter(filter);
		}

		return getDataForSpecification(spec);
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getVariableStatisticsOverTimeWindowFiltered(VariableSet,
	 *      java.sql.Timestamp, java.sql.Timestamp, Filter)
	 */
	@Override
	public VariableStatisticsSet getVariableStatisticsOverTimeWindowFiltered(VariableSet variables,
			Timestamp startTime, Timestamp endTime, Filter filter) {

		return this.getVariableStatisticsOverTimeWindowFilteredByValuesAndFundamentals(variables, startTime, endTime,
				null, filter);
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getVariableStatisticsOverTimeWindowFilteredByValuesAndFundamentals(VariableSet,
	 *      java.sql.Timestamp, java.sql.Timestamp, Map, Filter)
	 */
	@Override
	public VariableStatisticsSet getVariableStatisticsOverTimeWindowFilteredByValuesAndFundamentals(VariableSet vars,
			Timestamp startTime, Timestamp endTime, Map<Variable, Filter> filters, Filter fund) {

		VariableStatisticsSet stats = new VariableStatisticsSetImpl();

		final VariableStatisticsSpecification spec = SpecificationBuilder
				.newVariableStatisticsSpecificationInstance();
		// All variables go into one statistics request instead of one request per variable.
		spec.setTimeWindow(startTime, endTime).setVariables(vars.getVariables());

		// Introduce the global filter to the map of filters by variable
		Map<Variable, Filter> filtersWithFund = combine(vars, filters, fund);
		spec.setValueFilters(filtersWithFund);

		Collection<VariableStatistics> data = getDataExtractionService().getTimeseriesDataStatisticsFor(spec,
				info.getPrefs());

		// An empty or null result returns the empty set directly and skips the derivation pass.
		if (CollectionUtils.isEmpty(data)) {
			return stats;
		}

		for (VariableStatistics vs : data) {
			stats.addVariableStatistics(vs);
		}

		
		// Rebuilds the set so virtual variables get entries based on their driving variables.
		// Derived variables lose avg, min and max unless RAW is selected.
		return setNullValuesForStatisticsDerivations(vars, stats);

	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getVariableStatisticsOverMultipleVariablesInTimeWindowFilteredByValues(VariableSet,
	 *      java.sql.Timestamp, java.sql.Timestamp, Map)
	 */
	@Override
	public VariableStatisticsSet getVariableStatisticsOverMultipleVariablesInTimeWindowFilteredByValues(
			VariableSet variables, Timestamp startTime, Timestamp endTime, Map<Variable, Filter> filters) {

		return this.getVariableStatisticsOverTimeWindowFilteredByValuesAndFundamentals(variables, startTime, endTime,
				filters, null);
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getDataHavingMinValueInTimeWindow(cern.accsoft.cals.extr.domain.core.metadata.Variable,
	 *      java.sql.Timestamp, java.sql.Timestamp)
	 */
	@Override
	public TimeseriesData getDataHavingMinValueInTimeWindow(Variable variable, Timestamp startTime, Timestamp endTime) {

		// Uses MIN as the scale algorithm on the single-value specification to get the point
		// holding the window's minimum.
		return getDataFor(variable, startTime, endTime, ScaleAlgorithm.MIN);
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getDataHavingMaxValueInTimeWindow(cern.accsoft.cals.extr.domain.core.metadata.Variable,
	 *      java.sql.Timestamp, java.sql.Timestamp)
	 */
	@Override
	public TimeseriesData getDataHavingMaxValueInTimeWindow(Variable variable, Timestamp startTime, Timestamp endTime) {

		// Same as the minimum lookup, with MAX.
		return getDataFor(variable, startTime, endTime, ScaleAlgorithm.MAX);
	}

	private TimeseriesData getDataFor(Variable variable, Timestamp startTime, Timestamp endTime, ScaleAlgorithm alg) {

		final TimeseriesDataSpecification spec = SpecificationBuilder
				.newTimeseriesDataSpecificationInstance();
		// Builds a single-value specification; versioning is then decided by the variable, as on
		// the dataset path.
		spec.setVariable(variable).setTimeWindow(startTime, endTime).setScaleAlgorithm(alg);

		return getDataForSpecification(spec);
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getFundamentalStatisticsOverTimeWindowWithFundamentalNamesLikePattern(String,
	 *      java.sql.Timestamp, java.sql.Timestamp)
	 */
	@Override
	public FundamentalVariableStatisticsSet getFundamentalStatisticsOverTimeWindowWithFundamentalNamesLikePattern(
			String pattern, Timestamp startTime, Timestamp endTime) {

		final FundamentalVariableStatisticsSpecification spec = SpecificationBuilder
				.newFundamentalVariableStatisticsSpecificationInstance();
		spec.setNamePattern(pattern).setTimeWindow(startTime, endTime);

		// Fundamental statistics go straight to plain extraction with the preferences, with no
		// versioning check.
		return getDataExtractionService().getTimeseriesDataFor(spec, info.getPrefs());
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getLastDataPriorToTimestampWithinDefaultIntervalFiltered(Variable,
	 *      java.sql.Timestamp, Filter)
	 */
	@Override
	public TimeseriesData getLastDataPriorToTimestampWithinDefaultIntervalFiltered(Variable variable,
			Timestamp timestamp, Filter filter) {

		// Default-interval form of the filtered lookup, fixed at YEAR.
		return getLastDataPriorToTimestampWithinUserIntervalFiltered(variable, timestamp, LoggingTimeInterval.YEAR,
				filter);
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getLastDataPriorToTimestampWithinUserIntervalFiltered(Variable,
	 *      java.sql.Timestamp, LoggingTimeInterval, Filter)
	 */
	@Override
	public TimeseriesData getLastDataPriorToTimestampWithinUserIntervalFiltered(Variable variable, Timestamp timestamp,
			LoggingTimeInterval interval, Filter filter) {

		final TimeseriesDataSpecification spec = SpecificationBuilder
				.newTimeseriesDataSpecificationInstance();
		// The reference time and setLastData(interval) together define the backward search from
		// the timestamp.
		spec.setVariable(variable).setReferenceTime(timestamp).setLastData(interval);

		if (filter != null) {
			spec.setValueFilter(filter);
		}

		return getDataForSpecification(spec);
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getLastDataPriorToNowWithinDefaultIntervalFiltered(Variable,
	 *      Filter)
	 */
	@Override
	public TimeseriesData getLastDataPriorToNowWithinDefaultIntervalFiltered(Variable variable, Filter filter) {

		return getLastDataPriorToNowFor(variable, LoggingTimeInterval.YEAR, filter);
	}

	private TimeseriesData getLastDataPriorToNowFor(Variable variable, LoggingTimeInterval interval, Filter filter) {

		final DateTime now = new DateTime();

		// The reference time is one minute before the current time, not the current time itself.
		return getLastDataPriorToTimestampWithinUserIntervalFiltered(variable,
				new Timestamp(now.minusMinutes(1).getMillis()), interval, filter);
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getNextDataAfterTimestampWithinDefaultIntervalFiltered(Variable,
	 *      java.sql.Timestamp, Filter)
	 */
	@Override
	public TimeseriesData getNextDataAfterTimestampWithinDefaultIntervalFiltered(final Variable variable,
			final Timestamp timestamp, final Filter filter) {

		return getNextDataAfterTimestampWithinUserIntervalFiltered(variable, timestamp, LoggingTimeInterval.YEAR,
				filter);
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getNextDataAfterTimestampWithinUserIntervalFiltered(Variable,
	 *      java.sql.Timestamp, LoggingTimeInterval, Filter)
	 */
	@Override
	public TimeseriesData getNextDataAfterTimestampWithinUserIntervalFiltered(Variable variable, Timestamp timestamp,
			LoggingTimeInterval interval, Filter filter) {

		final TimeseriesDataSpecification spec = SpecificationBuilder
				.newTimeseriesDataSpecificationInstance();
		// Forward counterpart of the last-data lookup: the same reference time, with
		// setNextData(interval).
		spec.setVariable(variable).setReferenceTime(timestamp).setNextData(interval);

		if (filter != null) {
			spec.setValueFilter(filter);
		}

		return getDataForSpecification(spec);
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getMultiColumnDataInTimeWindowFilteredByFundamentalsAndValues(VariableSet,
	 *      java.sql.Timestamp, java.sql.Timestamp, Map, VariableSet)
	 */
	@Override
	public MultiColumnTimeseriesDataSet getMultiColumnDataInTimeWindowFilteredByFundamentalsAndValues(
			VariableSet variables, Timestamp startTime, Timestamp endTime, Map<Variable, Filter> variableFilters,
			VariableSet fundamentals) {

		final TimestampGrouping timestampGrouping = new TimestampGrouping();

		for (Variable variable : variables) {
			// variableFilters must be non-null. A variable with no entry contributes a null
			// filter, which is merged with the fundamentals alone; a null merged filter reads the
			// variable unfiltered.
			timestampGrouping.addTimeseriesData(
					variable,
					getDataInTimeWindowFiltered(
							variable,
							startTime,
							endTime,
							FundamentalToFilterConverter.mergeFundamentalsWithValueFilters(
									variableFilters.get(variable), fundamentals)));
		}

		return timestampGrouping.getMultiColumnTimeseriesDataSet();
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getMultiColumnDataInTimeWindowFiltered(VariableSet,
	 *      java.sql.Timestamp, java.sql.Timestamp, Filter)
	 */
	@Override
	public MultiColumnTimeseriesDataSet getMultiColumnDataInTimeWindowFiltered(VariableSet variables,
			Timestamp startTime, Timestamp endTime, Filter filter) {

		final TimestampGrouping timestampGrouping = new TimestampGrouping();

		for (Variable variable : variables) {
			// The same filter is applied to every variable. A null filter reads each variable
			// through getDataInTimeWindow.
			timestampGrouping.addTimeseriesData(variable,
					getDataInTimeWindowFiltered(variable, startTime, endTime, filter));
		}

		return timestampGrouping.getMultiColumnTimeseriesDataSet();
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getMultiColumnDataInTimeWindowOrLastDataPriorToWindowWithinUserInterval(VariableSet,
	 *      java.sql.Timestamp, java.sql.Timestamp, LoggingTimeInterval, boolean)
	 */
	@Override
	public MultiColumnTimeseriesDataSet getMultiColumnDataInTimeWindowOrLastDataPriorToWindowWithinUserInterval(
			VariableSet variables, Timestamp startTime, Timestamp endTime, LoggingTimeInterval interval,
			boolean alignLastDataWithStartTime) {

		return getMultiColumnDataInTimeWindowOrLastDataPriorToWindowWithinUserIntervalFiltered(variables, startTime,
				endTime, interval, alignLastDataWithStartTime, null);
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getMultiColumnDataInTimeWindowOrLastDataPriorToWindowWithinUserIntervalFiltered(VariableSet,
	 *      java.sql.Timestamp, java.sql.Timestamp, LoggingTimeInterval, boolean, Filter)
	 */
	@Override
	public MultiColumnTimeseriesDataSet getMultiColumnDataInTimeWindowOrLastDataPriorToWindowWithinUserIntervalFiltered(
			VariableSet variables, Timestamp startTime, Timestamp endTime, LoggingTimeInterval interval,
			boolean alignLastDataWithStartTime, Filter filter) {

		final TimestampGrouping timestampGrouping = new TimestampGrouping();

		for (Variable variable : variables) {

			TimeseriesDataSet dataSet = getDataInTimeWindowOrLastDataPriorToWindowWithinUserIntervalFiltered(variable,
					startTime, endTime, interval, filter);

			// With alignment requested, a result of exactly one point is checked. Sets with zero
			// or several points are left as they are.
			if (alignLastDataWithStartTime && dataSet.size() == 1) {
				Timestamp stamp = dataSet.getTimeSeriesData(0).getStamp();

				if (stamp.before(startTime)) {
					// A single point stamped before startTime gets that Timestamp's time set to
					// startTime in place. Example: a point at 09:58 with startTime 10:00 is
					// reported at 10:00.
					stamp.setTime(startTime.getTime());
				}
			}

			timestampGrouping.addTimeseriesData(variable, dataSet);
		}

		return timestampGrouping.getMultiColumnTimeseriesDataSet();
	}

	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getMultiColumnDataInFixedIntervalsFiltered(cern.accsoft.cals.extr.domain.core.metadata.VariableSet,
	 *      java.sql.Timestamp, java.sql.Timestamp,
	 *      cern.accsoft.cals.extr.domain.core.constants.TimescalingProperties, Filter)
	 */
	@Override
	public MultiColumnTimeseriesDataSet getMultiColumnDataInFixedIntervalsFiltered(VariableSet variables,
			Timestamp startTime, Timestamp endTime, TimescalingProperties props, Filter filter) {

		final TimestampGrouping timestampGrouping = new TimestampGrouping();

		for (Variable variable : variables) {
			// Each variable gets the same timescale properties and filter. Rows are then merged by
			// the grouping, not by index.
			timestampGrouping.addTimeseriesData(variable,
					getDataInFixedIntervalsFiltered(variable, startTime, endTime, props, filter));
		}

		return timestampGrouping.getMultiColumnTimeseriesDataSet();
	}
	
	/**
	 * @see cern.accsoft.cals.extr.client.service.TimeseriesDataService#getMultiColumnDataFiltered(VariableSet, java.sql.Timestamp, java.sql.Timestamp, Map)
	 */
	@Override
	public MultiColumnTimeseriesDataSet getMultiColumnDataFiltered(VariableSet variables, Timestamp startTime,
			Timestamp endTime, Map<Variable, Filter> variableFilters) {

		final TimestampGrouping timestampGrouping = new TimestampGrouping();

		for (Variable variable : variables) {
			// A variable missing from the map gets a null filter and is read unfiltered, through
			// the derivation routing of getDataInTimeWindow.
			timestampGrouping.addTimeseriesData(
					variable,
					getDataInTimeWindowFilteredByValues(variable, startTime, endTime,
							variableFilters.get(variable)));
		}

		return timestampGrouping.getMultiColumnTimeseriesDataSet();
	}

	private TimeseriesDataSet getVariableDataFor(Variable var, ClientSelectionDataCriteria criteria) {
    	// Points the client selection service back at this instance on every call, so its reads
    	// use this instance's derivation context.
    	clientSelectionService.setTimeseriesService(this);

    	// Either align flag selects the aligned path; otherwise the data is read as the criteria
    	// describe.
    	if (criteria.isAlignToEnd() || criteria.isAlignToStart()) {
    		return clientSelectionService.getTimeseriesDataAligned(var, null, criteria);
    	} else {
        	return clientSelectionService.getTimeseriesData(var, criteria);
    	}
	}

	@Override
	protected TimeseriesDataSet getRawDataInTimeWindow(Variable variable, Timestamp startTime, Timestamp endTime) {
		// Overrides the superclass hook with a plain window read. It does not go through the
		// derivation routing of getDataInTimeWindow, but the versioning choice still applies.
		final TimeseriesDataSetSpecification spec = SpecificationBuilder.newTimeseriesDataSetSpecificationInstance();
		spec.setVariable(variable).setTimeWindow(startTime, endTime);

		return getDataForSpecification(spec);
	}

	void setFillService(LHCFillDataService service) {
		// Forwarded to the client selection service used by the snapshot path.
		this.clientSelectionService.setFillService(service);
	}
	
	/**
	 * Builds the per-variable filter map for a statistics request, folding in a global filter.
	 * Example: vars {A, B, C}, filters {A: fA, B: null} and global g give A: and(fA, g), B: g, C:
	 * g.
	 */
	private Map<Variable, Filter> combine(VariableSet vars, Map<Variable, Filter> filters, Filter globalFilter) { 
		
		// Null vars gives a null map. No filters and no global filter give an empty map.
		if (vars == null) {
			return null;
		}
		
		Map<Variable, Filter> ret = new HashMap<Variable, Filter>();
		if (!CollectionUtils.isEmpty(filters)) {
			// Keys of the filter map are kept even when they are not in vars.
			for (Variable v : filters.keySet()) {
				Filter f = filters.get(v);
				if (globalFilter != null) {
					// With a global filter, a variable's own filter is ANDed with it, and a null
					// own filter is replaced by it.
					f = (f != null) ? Filters.and(f, globalFilter) : globalFilter;
				}
				
				// Without a global filter, null entries are dropped instead of being stored.
				if (f != null) {
					ret.put(v, f);
				}
			}
		}
		
		/*
		 * for variables where there is no filter associated we will add the global filter (if any)
		 */		
		if (globalFilter != null) {
			for (Variable v : vars) {
				// Variables that already got a filter keep it; every other variable in vars
				// receives the global filter alone.
				if (ret.get(v) != null) {
					continue;
				}
				
				ret.put(v, globalFilter);					
			}
		}
		
		return ret;
	}

	@Override
	public VariableStatisticsSet getVariableStatisticsOverTimeWindowFilteredByFundamentals(
			VariableSet variables, Timestamp startTime, Timestamp endTime, VariableSet fundamentals) {

    	// The fundamentals are converted into one global filter, which combine then applies to
    	// every variable.
    	return this.getVariableStatisticsOverTimeWindowFiltered(
    		variables, startTime, endTime, FundamentalToFilterConverter.buildFilterFromFundamentals(fundamentals));
	}
}
