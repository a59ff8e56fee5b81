/*
 * Derives a one-minute series of arc beam-screen power from logged inputs. init turns the
 * configured names into BeamScreenSynonym keys and queues one fixed-interval request per input on
 * dataRequestor; derive must run afterwards, fetch those series and compute one point for each
 * timestamp taken across them. The formula is chosen only by the derived variable's name:
 * impedance or synchrotron radiation for beam 1 or 2, or the sum of all four. Invalid inputs, an
 * unmatched name or a null result give NaN at that timestamp.
 */
package cern.accsoft.cals.extr.derivations.power.to.beam.screen;

import static cern.accsoft.cals.extr.derivations.power.to.beam.screen.BeamScreenSynonym.*;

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

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/** Power to the beam screen from impedance and synchrotron radiation, per beam or in total, depending on the
 * derived variable name.
 *
 */
public class V1 extends AbstractDerivedData {

	private static final long serialVersionUID = 6860706002990494000L;
	/** fixed time interval for data processing: 1 minute */
	static final TimescalingProperties scalingProperties = TimescalingProperties.getTimeScaleProperties(
			ScaleAlgorithm.REPEAT, Short.valueOf("1"), LoggingTimeInterval.MINUTE);

	/**
	 * Filled by init and read by derive and validation, so derive before init has no inputs to
	 * work with.
	 */
	private Set<VariableInfo> derivedVariables;

	@Override
	public void init(Variable variable, Timestamp from, Timestamp to, Map<String, String> derivationVarNames,
			Map<String, Double> derivationConstants) {
		derivedVariables = DerivedDataUtils.getDerivedVariablesFrom(derivationVarNames, BeamScreenSynonym::valueOf);
		for (VariableInfo var : derivedVariables) {
			String name = var.getVariableName();
			// Only the request is registered here; the data is fetched later through
			// dataRequestor.getDataFor in derive.
			dataRequestor.addDataRequest(name, service -> service.getDataInFixedIntervals(name, from, to,
					scalingProperties));
		}
	}

	public TimeseriesDataSet derive() {
		TimeseriesDataSet result = TimeseriesDataSetFactory.newTimeseriesDataSet(variableName);
		// Any failure while fetching or computing is rethrown as a RuntimeException that keeps the
		// original cause.
		try {
			/* requesting data for derived variables */
			Map<VariableSynonym, TimeseriesDataSet> dataSet = derivedVariables.stream().collect(
					Collectors.toMap(VariableInfo::getVariableSynonym, var -> dataRequestor.getDataFor(var
							.getVariableName())));
			/* extracting timestamps and calculating values */
			List<TimeseriesData> data = DerivedDataUtils.extractTimeStamps(dataSet).stream()
					.map(stamp -> getDataFor(dataSet, stamp)).collect(Collectors.toList());
			result.addAll(data);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(
					"Error while computing the Power to Beam Screen function in the specified time window.", e);
		}
		return result;
	}

	/**
	 * Mapping null to NaN keeps a point at every timestamp instead of dropping it.
	 */
	private TimeseriesData getDataFor(Map<VariableSynonym, TimeseriesDataSet> dataSet, Timestamp stamp) {
		BigDecimal val = calculateValue(dataSet, stamp);
		return new NumericDoubleData(stamp, (val != null) ? val.doubleValue() : Double.NaN);
	}

	private BigDecimal calculateValue(Map<VariableSynonym, TimeseriesDataSet> dataSet, Timestamp stamp) {
		// If the validation over all inputs at this timestamp fails, no formula runs.
		boolean valid = DerivedDataUtils.validateValues(derivedVariables, dataSet, stamp);
		if (!valid) return null;
		BigDecimal res = null;
		// Names are compared by exact string equality; any other name leaves res null, so every
		// point becomes NaN.
		if (variableName.equals("LHC.QBS_CALCULATED_ARC_IMPED.B1")) {
			res = getImpedValue(
					DerivedDataUtils.getValueFor(dataSet.get(LEN_1), stamp),
					DerivedDataUtils.getValueFor(dataSet.get(INT_1), stamp),
					DerivedDataUtils.getValueFor(dataSet.get(N1), stamp),
					DerivedDataUtils.getValueFor(dataSet.get(E), stamp));
		} else if (variableName.equals("LHC.QBS_CALCULATED_ARC_IMPED.B2")) {
			res = getImpedValue(
					DerivedDataUtils.getValueFor(dataSet.get(LEN_2), stamp),
					DerivedDataUtils.getValueFor(dataSet.get(INT_2), stamp),
					DerivedDataUtils.getValueFor(dataSet.get(N2), stamp),
					DerivedDataUtils.getValueFor(dataSet.get(E), stamp));
		} else if (variableName.equals("LHC.QBS_CALCULATED_ARC_SYNCH_RAD.B1")) {
			res = getPrsValue(
					DerivedDataUtils.getValueFor(dataSet.get(INT_1), stamp),
					DerivedDataUtils.getValueFor(dataSet.get(E), stamp),
					DerivedDataUtils.getValueFor(dataSet.get(N1), stamp));
		} else if (variableName.equals("LHC.QBS_CALCULATED_ARC_SYNCH_RAD.B2")) {
			res = getPrsValue(
					DerivedDataUtils.getValueFor(dataSet.get(INT_2), stamp),
					DerivedDataUtils.getValueFor(dataSet.get(E), stamp),
					DerivedDataUtils.getValueFor(dataSet.get(N2), stamp));
		} else if (variableName.equals("LHC.QBS_CALCULATED_ARC.TOTAL")) {
			// A total is given only when all four parts are non-null; getImpedValue returns null
			// for a zero length, so LEN_1 or LEN_2 equal to zero makes the total NaN.
			BigDecimal resImped1 = getImpedValue(DerivedDataUtils.getValueFor(dataSet.get(LEN_1), stamp),
					DerivedDataUtils.getValueFor(dataSet.get(INT_1), stamp),
					DerivedDataUtils.getValueFor(dataSet.get(N1), stamp),
					DerivedDataUtils.getValueFor(dataSet.get(E), stamp));
			BigDecimal resImped2 = getImpedValue(DerivedDataUtils.getValueFor(dataSet.get(LEN_2), stamp),
					DerivedDataUtils.getValueFor(dataSet.get(INT_2), stamp),
					DerivedDataUtils.getValueFor(dataSet.get(N2), stamp),
					DerivedDataUtils.getValueFor(dataSet.get(E), stamp));

			BigDecimal resPsr1 = getPrsValue(DerivedDataUtils.getValueFor(dataSet.get(INT_1), stamp),
					DerivedDataUtils.getValueFor(dataSet.get(E), stamp), DerivedDataUtils.getValueFor(dataSet.get(N1),
							stamp));
			BigDecimal resPsr2 = getPrsValue(DerivedDataUtils.getValueFor(dataSet.get(INT_2), stamp),
					DerivedDataUtils.getValueFor(dataSet.get(E), stamp), DerivedDataUtils.getValueFor(dataSet.get(N2),
							stamp));
			if (resImped1 != null && resImped2 != null && resPsr1 != null && resPsr2 != null)
				res = resImped1.add(resImped2).add(resPsr1).add(resPsr2);
		}
		return res;
	}

	private BigDecimal getImpedValue(BigDecimal lenValue, BigDecimal intValue, BigDecimal nValue, BigDecimal eValue) {
		// A zero N returns zero power before 1 / N is computed.
		if (nValue.compareTo(BigDecimal.ZERO) == 0) return nValue;
		/* a zero length would give an infinite factor */
		if (lenValue.compareTo(BigDecimal.ZERO) == 0) return null;
		// Dividing by 4 always ends in a finite decimal, so the divide needs no MathContext; LEN =
		// 16 gives 4^-1.5 = 0.125. A negative LEN gives NaN here, and BigDecimal.valueOf(NaN)
		// throws NumberFormatException.
		Double powRes = Math.pow((lenValue.divide(BigDecimal.valueOf(4))).doubleValue(), -1.5); /*
																								 * /((LEN_1
																								 * /4)^1.5)
																								 */
		Double sqrtRes = Math
				.sqrt((eValue.multiply(BigDecimal.valueOf(0.0003154))).add(BigDecimal.valueOf(1.0048)).doubleValue());/*
																														 * sqrt(
																														 * (0.0003154
																														 * *E
																														 * +1.0048)
																														 * )
																														 */
		return BigDecimal.valueOf(4.601E-40).multiply(BigDecimal.valueOf(powRes)).multiply(intValue.pow(2))
				.multiply(BigDecimal.valueOf(Math.pow(nValue.doubleValue(), -1))) // intVal^2
																					// /
																					// N
				.multiply(BigDecimal.valueOf(sqrtRes));
	}

	private BigDecimal getPrsValue(BigDecimal intValue, BigDecimal eValue, BigDecimal nValue) {
		// N only decides whether the result is zero; any other value does not enter the formula.
		if (nValue.compareTo(BigDecimal.ZERO) == 0) return nValue;
		// Result is INT * 0.33 * 53.4 / 3.2292E14 * (E / 7000)^4; at E = 7000 the last factor is
		// 1, giving about INT * 5.457E-14. Dividing by 7000 needs DECIMAL64, because an exact
		// BigDecimal divide throws on a non-terminating quotient.
		Double powRes = Math.pow(3.2292E14, -1); // 1/3.2292E14
		return intValue.multiply(BigDecimal.valueOf(powRes)).multiply(BigDecimal.valueOf(0.33))
				.multiply(BigDecimal.valueOf(53.4))
				.multiply((eValue.divide(BigDecimal.valueOf(7000), MathContext.DECIMAL64)).pow(4));
	}

}
