/*
 * Derives a one-minute series equal to the sum of the configured PMEAS inputs minus PTOT at each
 * timestamp. init checks the configuration (at least two entries, one of them keyed PTOT) and
 * queues one fixed-interval request per input on dataRequestor. derive then fetches every series
 * and computes one point per timestamp taken across them, with NaN where validation fails or PTOT
 * has no value. Exceptions raised while fetching are not wrapped and reach the caller as thrown.
 */
package cern.accsoft.cals.extr.derivations.power.to.beam.screen.virtual;

import cern.accsoft.cals.extr.derivations.AbstractDerivedData;
import cern.accsoft.cals.extr.derivations.commons.VariableInfo;
import cern.accsoft.cals.extr.derivations.commons.VariableSynonym;
import cern.accsoft.cals.extr.derivations.utils.DerivedDataUtils;
import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeInterval;
import cern.accsoft.cals.extr.domain.core.constants.ScaleAlgorithm;
import cern.accsoft.cals.extr.domain.core.constants.TimescalingProperties;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSetFactory;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.NumericDoubleData;
import cern.accsoft.commons.util.CollectionUtils;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/** Sum of the measured arc powers minus the PTOT value.
 * 
 */
public class V1 extends AbstractDerivedData {

	private static final long serialVersionUID = -1614701285303635501L;
	/** fixed time interval for data processing: 1 minute */
	static final TimescalingProperties scalingProperties = TimescalingProperties.getTimeScaleProperties(
			ScaleAlgorithm.REPEAT, Short.valueOf("1"), LoggingTimeInterval.MINUTE);

	/**
	 * Set by init and read by derive and validation.
	 */
	private Set<VariableInfo> derivedVariables;

	@Override
	public void init(Variable variable, Timestamp from, Timestamp to, Map<String, String> derivations,
			Map<String, Double> constants) {
		// Together with the PTOT check below, at least one key besides PTOT must be configured.
		if (CollectionUtils.isEmpty(derivations) || derivations.size() < 2) throw new RuntimeException(
				"This particular derivation algorithm requires at least 2 variables to be defined");
		// The key must equal the constant name "PTOT" exactly.
		if (!derivations.keySet().stream().anyMatch(s -> Synonym.PTOT.name().equals(s)))
			throw new RuntimeException("PTOT variable is required");
		derivedVariables = DerivedDataUtils.getDerivedVariablesFrom(derivations, Synonym::valueOf);
		for (VariableInfo var : derivedVariables) {
			String name = var.getVariableName();
			// PTOT is read on the same 1 minute grid as the measured powers.
			dataRequestor.addDataRequest(name, service -> service.getDataInFixedIntervals(name, from, to,
					scalingProperties));
		}
	}

	/**
	 * The order matters: init must already have run so that derivedVariables and the queued
	 * requests exist.
	 */
	public TimeseriesDataSet derive() {
		Map<VariableSynonym, TimeseriesDataSet> dataSet = derivedVariables
				.stream()
				.collect(
						Collectors.toMap(VariableInfo::getVariableSynonym,
								var -> dataRequestor.getDataFor(var.getVariableName())));
		List<TimeseriesData> data = DerivedDataUtils.extractTimeStamps(dataSet).stream()
				.map(stamp -> getDataFor(dataSet, stamp)).collect(Collectors.toList());
		TimeseriesDataSet result = TimeseriesDataSetFactory.newTimeseriesDataSet(variableName);
		result.addAll(data);
		return result;
	}

	private TimeseriesData getDataFor(Map<VariableSynonym, TimeseriesDataSet> data, Timestamp stamp) {
		BigDecimal val = calculateValue(data, stamp);
		// A null value becomes NaN, so every timestamp still yields a point.
		return new NumericDoubleData(stamp, (val != null) ? val.doubleValue() : Double.NaN);
	}

	private BigDecimal calculateValue(Map<VariableSynonym, TimeseriesDataSet> data, Timestamp stamp) {
		boolean valid = DerivedDataUtils.validateValues(derivedVariables, data, stamp);
		if (!valid) return null;
		// Null input values are skipped, not treated as zero; for example, PMEAS12 = 5 and PMEAS23
		// = 3 with PTOT = 6 give 8 - 6 = 2.
		BigDecimal sum = data.entrySet().stream().filter(e -> e.getKey() != Synonym.PTOT)
				.map(e -> DerivedDataUtils.getValueFor(e.getValue(), stamp)).filter(b -> b != null)
				.reduce(BigDecimal::add).orElse(null);
		BigDecimal ptot = DerivedDataUtils.getValueFor(data.get(Synonym.PTOT), stamp);
		// Without a PTOT value at this timestamp, the point becomes NaN.
		if (ptot == null) return null;
		return sum.subtract(ptot);
	}

}
