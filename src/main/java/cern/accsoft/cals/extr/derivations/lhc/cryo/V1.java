/*
 * Derives one time series for a virtual variable from its cryogenic inputs, with one value for
 * each timestamp found across the fetched input series. getDrivingVariable must run first because
 * it sets variableName, which init and every constant lookup rely on. init loads the variable's
 * definition, checks that each CryoSynonym is mapped and registers one fixed-interval request per
 * input. derive copies the fetched series into dataSet, which all calculation helpers read, then
 * for each timestamp solves P3 by iteration, computes the flow m and outputs m*(H3-H1) - QS - QEH.
 * H1, H3, rho and nu values come from a LookupFunctionProvider, and constants come from the
 * variable's definition.
 */
package cern.accsoft.cals.extr.derivations.lhc.cryo;

import cern.accsoft.cals.extr.derivations.AbstractDerivedData;
import cern.accsoft.cals.extr.derivations.commons.VariableInfo;
import cern.accsoft.cals.extr.derivations.commons.VariableSynonym;
import cern.accsoft.cals.extr.derivations.commons.VirtualVariablesDefinitionProvider;
import cern.accsoft.cals.extr.derivations.lhc.cryo.util.MathUtil;
import cern.accsoft.cals.extr.derivations.utils.DerivedDataUtils;
import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeInterval;
import cern.accsoft.cals.extr.domain.core.constants.ScaleAlgorithm;
import cern.accsoft.cals.extr.domain.core.constants.TimescalingProperties;
import cern.accsoft.cals.extr.domain.core.deriveddata.DerivedDataService;
import cern.accsoft.cals.extr.domain.core.deriveddata.TimeseriesDataRequestor;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSetFactory;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.NumericDoubleData;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class V1 extends AbstractDerivedData {

    private static final long serialVersionUID = 5867823821839011436L;

    private static final Logger LOGGER = LoggerFactory.getLogger(V1.class);

    /**
     * Thrown by calculateFfl when Re is zero, which happens when m is zero; derive catches it per
     * timestamp and writes NaN for that point only.
     */
    private static class MZeroException extends RuntimeException {

        private static final long serialVersionUID = 8474356281451398449L;

        MZeroException(final String errorMessage) {
            super(errorMessage);
        }
    }

    /**
     * 20 significant digits with HALF_UP rounding, passed to every BigDecimal division here;
     * without a MathContext, divide throws on non-terminating quotients such as 1/3.
     */
    private static MathContext mathContext = new MathContext(20, RoundingMode.HALF_UP);

    /**
     * Every input request made in init uses REPEAT scaling at one value per MINUTE.
     */
    static TimescalingProperties timescaleProperties = TimescalingProperties.getTimeScaleProperties(
            ScaleAlgorithm.REPEAT, Short.valueOf("1"), LoggingTimeInterval.MINUTE);

    private VirtualVariablesDefinitionProvider coolingLoopDefinitionProvider;

    private LookupFunctionProvider lookupFunctionProvider;

    /**
     * Replaced in init by the infos from the variable's definition, so it is empty until init has
     * run.
     */
    private Set<VariableInfo> derivedVariables = new LinkedHashSet<>();

    /**
     * Rebuilt at the start of each derive call and read by getVariableValue, so the calculation
     * helpers only work while derive is running.
     */
    private Map<VariableSynonym, TimeseriesDataSet> dataSet;

    /**
     * Relies on variableName already being set by getDrivingVariable. Any failure is rethrown by
     * exceptionHandler as a RuntimeException, so no partial setup is silently kept.
     */
    @Override
    public void init(final Variable variable, final Timestamp startTime, final Timestamp endTime,
            final Map<String, String> derivationVarNames, final Map<String, Double> derivationConstants) {
        try {
            this.getVariableInfoProvider().fillConstantsMap(derivationConstants, variable);

            this.getVariableInfoProvider().fillSynonymsMap(derivationVarNames, variable,
                    (final String s) -> CryoSynonym.valueOf(s));

            this.derivedVariables = this.getVariableInfoProvider().getVariableDefinition(this.variableName)
                    .getVariableInfos();

            // Runs before any request is registered, so a definition that lacks a synonym fails
            // before the requestor receives anything.
            this.validateDerivedVariables();

            // fill request variables
            for (VariableInfo derivedVariable : this.derivedVariables) {
                String name = derivedVariable.getVariableName();
                // The lambda captures this iteration's name and the window bounds; it runs later,
                // when the requestor fetches data.
                this.dataRequestor.addDataRequest(name,
                        (final DerivedDataService service) -> service.getDataInFixedIntervals(name, startTime, endTime,
                                timescaleProperties));
            }

        } catch (Exception e) {
            this.exceptionHandler(e);
        }

    }

    /**
     * Returns the series built so far even when an ArithmeticException ends the loop early. Errors
     * other than the two caught kinds propagate through exceptionHandler.
     */
    public TimeseriesDataSet derive() {
        final TimeseriesDataSet result = TimeseriesDataSetFactory.newTimeseriesDataSet(this.variableName);

        try {
            this.dataSet = new HashMap<VariableSynonym, TimeseriesDataSet>();

            for (VariableInfo variable : this.derivedVariables) {
                TimeseriesDataSet ds = this.dataRequestor.getDataFor(variable.getVariableName());
                this.dataSet.put(variable.getVariableSynonym(), ds);
            }

            Set<Timestamp> timestamps = DerivedDataUtils.extractTimeStamps(this.dataSet);

            for (Timestamp stamp : timestamps) {
                // A missing input at this stamp throws a plain RuntimeException, which the inner
                // catch does not handle; the outer catch rethrows it and the whole derivation
                // fails.
                validateValues(this.dataSet, stamp);
                try {

                    final BigDecimal qBs = this.calculateQbs(stamp);

                    result.add(new NumericDoubleData(stamp, qBs.doubleValue()));
                } catch (MZeroException e) {
                    LOGGER.warn("Got m = zero, using Double.NaN instead");
                    result.add(new NumericDoubleData(stamp, Double.NaN));
                }

            }
        } catch (ArithmeticException arithmeticException) {
            // Any BigDecimal division by zero lands here, stops processing the remaining
            // timestamps and keeps the points already added.
            LOGGER.error("The 0% variable has some values less than 10 for the time period queried");
        } catch (Exception e) {
            this.exceptionHandler(e);
        }
        return result;
    }

    /**
     * Has the side effect of setting variableName, which init and getConstantValue need. The QEH
     * input is reported as the driving variable. For a null variable the name is left unchanged
     * and null is returned.
     */
    @Override
    public String getDrivingVariable(final Variable variable) {

        if (variable != null) {
            this.variableName = variable.getVariableName();
            return this.getVariableInfoProvider().getVariableDefinition(this.variableName)
                    .getVariableInfo(CryoSynonym.QEH).getVariableName();
        } else {
            return null;
        }

    }

    @Override
    public TimeseriesDataRequestor getDataRequests() {
        return this.dataRequestor;
    }

    /**
     * Overrides the definition provider that getVariableInfoProvider would otherwise create
     * lazily.
     */
    public void setVariableNamesProvider(final VirtualVariablesDefinitionProvider coolingLoopDefinitionProvider) {
        this.coolingLoopDefinitionProvider = coolingLoopDefinitionProvider;
    }

    public void setLookupFunctionProvider(final LookupFunctionProvider lookupFunctionProvider) {
        this.lookupFunctionProvider = lookupFunctionProvider;
    }

    /**
     * Always throws, so a caller never continues after calling it; the original exception is kept
     * as the cause.
     */
    private void exceptionHandler(final Exception e) {
        String message = "Error while computing the Qbs function in the specified time window."
                + "Maybe some input variable has no appropriate value.";
        RuntimeException error = new RuntimeException(message, e);
        LOGGER.error(message, error);
        throw error;
    }

    /**
     * Requires at least one info for every CryoSynonym value; extra infos and repeated synonyms
     * are not rejected.
     */
    private void validateDerivedVariables() {
        VariableSynonym synonym;

        for (CryoSynonym cryoSynonym : CryoSynonym.values()) {
            boolean synonymFound = false;

            synonym = cryoSynonym;

            for (VariableInfo variableInfo : this.derivedVariables) {
                if (variableInfo.getVariableSynonym().equals(synonym)) {
                    synonymFound = true;
                    break;
                }
            }

            if (!synonymFound) {
                throw new RuntimeException(
                        "No synonym variable defined for = " + synonym + " and the virtual variable = " + variableName);
            }
        }

    }

    /**
     * The map lookup itself cannot return null here only because validateDerivedVariables has
     * already ensured that every synonym has an entry.
     */
    private void validateValues(final Map<VariableSynonym, TimeseriesDataSet> dataSet2, final Timestamp stamp) {

        for (VariableSynonym synonym : CryoSynonym.values()) {
            if (dataSet2.get(synonym).getTimeseriesData(stamp) == null) {
                throw new RuntimeException("No data found for synonym = " + synonym + ", timestamp = " + stamp
                        + ", and virtual variable = " + variableName);
            }
        }
    }

    /**
     * Pressures arrive already converted by getVariableValue. P3 is solved first and m is computed
     * from the solved P3.
     */
    private BigDecimal calculateQbs(final Timestamp timestamp) {
        // P1
        BigDecimal p1 = this.getVariableValue(CryoSynonym.P1, timestamp);
        // T1
        BigDecimal t1 = this.getVariableValue(CryoSynonym.T1, timestamp);
        // T3
        BigDecimal t3 = this.getVariableValue(CryoSynonym.T3, timestamp);
        // QEH
        BigDecimal qEh = this.getVariableValue(CryoSynonym.QEH, timestamp);

        BigDecimal qs = this.getConstantValue(ConstantSynonym.QS);

        // calculate P3
        BigDecimal p3 = this.calculateP3(p1, timestamp);
        // calculate H1
        BigDecimal h1 = this.getH1(t1, p1);
        // calculate H3
        BigDecimal h3 = this.getH3(t3, p3);
        // calculate m
        BigDecimal m = this.calculateM(p3, timestamp);

        // Example: m = 0.01, H3 - H1 = 2000, QS = 5, QEH = 3 gives 0.01*2000 - 5 - 3 = 12.
        return m.multiply(h3.subtract(h1)).subtract(qs).subtract(qEh);
    }

    /**
     * Fixed-point iteration that starts from P1 and repeats while the relative change exceeds 1%.
     * Example: P1 = 100000, first step gives 95000 (change 5%, continue), second gives 94900
     * (change about 0.1%, stop).
     */
    private BigDecimal calculateP3(final BigDecimal startValueForP3, final Timestamp timestamp) {
        BigDecimal oldValue;
        BigDecimal newValue = startValueForP3;

        do {
            oldValue = newValue;
            newValue = this.calculateP3Prime(oldValue, timestamp);
        } while ((newValue.subtract(oldValue).divide(oldValue, mathContext))
                .abs().compareTo(BigDecimal.valueOf(0.01)) > 0);

        // Returns the iterate before the last one, so the trace above yields 95000.
        return oldValue;
    }

    /**
     * One iteration step: P3' = P1 - deltaP(P3), with P1 re-read on each call.
     */
    private BigDecimal calculateP3Prime(final BigDecimal p3, final Timestamp timestamp) {
        BigDecimal p1 = this.getVariableValue(CryoSynonym.P1, timestamp);

        BigDecimal deltaP = this.calculateDeltaP(p3, timestamp);
        return p1.subtract(deltaP);

    }

    /**
     * deltaP = ff * (m/nc)^2 / (rho * S^2) * L / D, where ff and m depend on the current P3
     * estimate.
     */
    private BigDecimal calculateDeltaP(final BigDecimal p3, final Timestamp timestamp) {

        BigDecimal ff = this.calculateFf(p3, timestamp);
        BigDecimal m = this.calculateM(p3, timestamp);
        BigDecimal nc = this.getConstantValue(ConstantSynonym.nc);
        BigDecimal l = this.getConstantValue(ConstantSynonym.L);
        BigDecimal d = this.getConstantValue(ConstantSynonym.D);
        BigDecimal s = this.getConstantValue(ConstantSynonym.S);
        BigDecimal t2 = this.getVariableValue(CryoSynonym.T2, timestamp);
        BigDecimal t3 = this.getVariableValue(CryoSynonym.T3, timestamp);
        BigDecimal p1 = this.getVariableValue(CryoSynonym.P1, timestamp);
        // Density is taken at the mean of T2 and T3 and at P1, not at the P3 estimate.
        BigDecimal rho = this.getRho(t2.add(t3).divide(BigDecimal.valueOf(2), mathContext), p1);

        BigDecimal factor1 = m.divide(nc, mathContext).pow(2);
        BigDecimal factor2 = BigDecimal.valueOf(1).divide(rho.multiply(s.pow(2)), mathContext);
        return ff.multiply(factor1).multiply(factor2).multiply(l).divide(d, mathContext);
    }

    /**
     * Returns zero when OPERCENT is 10 or less. Otherwise it returns 1.25e-5 * sqrt(P3*rho) *
     * KVMAX / R * R^((OPERCENT-10)/100), optionally scaled by the extra factor.
     */
    private BigDecimal calculateM(final BigDecimal p3, final Timestamp timestamp) {
        BigDecimal result = null;
        BigDecimal o_percent = this.getVariableValue(CryoSynonym.OPERCENT, timestamp);

        // A zero m makes Re zero, which raises MZeroException inside the P3 iteration before
        // calculateQbs reaches its own m.
        if (o_percent.compareTo(BigDecimal.TEN) <= 0) {
            result = BigDecimal.valueOf(0);
        } else {
            BigDecimal t3 = this.getVariableValue(CryoSynonym.T3, timestamp);
            BigDecimal p4 = this.getVariableValue(CryoSynonym.P4, timestamp);

            o_percent = o_percent.subtract(BigDecimal.TEN);

            BigDecimal rho = this.getRho(t3, p3);
            BigDecimal r = this.getConstantValue(ConstantSynonym.R);
            BigDecimal k_vmax = this.getConstantValue(ConstantSynonym.KVMAX);

            result = new BigDecimal("1.25");

            result = result.multiply(new BigDecimal("1e-5"));

            // The square root is computed in double, so this factor has double precision rather
            // than 20 digits.
            BigDecimal sqrt = BigDecimal.valueOf(Math.sqrt(p3.multiply(rho).doubleValue()));

            result = result.multiply(sqrt);

            result = result.multiply(k_vmax).divide(r, mathContext);

            BigDecimal lnR = BigDecimal.valueOf(Math.log(r.doubleValue()));

            // exp(x * ln R) equals R^x. Example: OPERCENT = 60 and R = 50 give x = 0.5 and a
            // factor of about 7.07.
            BigDecimal expArg = o_percent.divide(BigDecimal.valueOf(100), mathContext).multiply(lnR);

            result = result.multiply(BigDecimal.valueOf(Math.exp(expArg.doubleValue())));

            // The extra factor applies only when P4/P3 is above 0.42. At or below that ratio the
            // plain expression is used.
            if (p4.divide(p3, mathContext).compareTo(BigDecimal.valueOf(0.42)) > 0) {
                result = result.multiply(this.calculateM_ExtraFactor(p3, p4));
            }

        }
        return result;
    }

    /**
     * Returns 9.57 * x^1.2 * (1 - x^0.4) with x = P4/P3. Example: x = 0.5 gives about 9.57 * 0.435
     * * 0.242, which is roughly 1.01.
     */
    private BigDecimal calculateM_ExtraFactor(final BigDecimal p3, final BigDecimal p4) {
        BigDecimal result = BigDecimal.valueOf(9.57);

        double p4OverP3 = p4.divide(p3, mathContext).doubleValue();

        result = result.multiply(BigDecimal.valueOf(Math.pow(p4OverP3, 1.2)));

        result = result.multiply(BigDecimal.ONE.subtract(BigDecimal.valueOf(Math.pow(p4OverP3, 0.4))));

        return result;

    }

    /**
     * Re = m*D / (nc*S*nu), with nu taken at the mean of T2 and T3 and at P1; Re is exactly zero
     * when m is zero.
     */
    private BigDecimal calculateRe(final BigDecimal p3, final Timestamp timeStamp) {

        BigDecimal d = this.getConstantValue(ConstantSynonym.D);
        BigDecimal nc = this.getConstantValue(ConstantSynonym.nc);
        BigDecimal s = this.getConstantValue(ConstantSynonym.S);
        BigDecimal t2 = this.getVariableValue(CryoSynonym.T2, timeStamp);
        BigDecimal t3 = this.getVariableValue(CryoSynonym.T3, timeStamp);
        BigDecimal p1 = this.getVariableValue(CryoSynonym.P1, timeStamp);
        BigDecimal v = this.getNu(t2.add(t3).divide(BigDecimal.valueOf(2), mathContext), p1);
        BigDecimal m_prime = this.calculateM(p3, timeStamp);

        BigDecimal nominator = m_prime.multiply(d);
        BigDecimal denominator = nc.multiply(s).multiply(v);

        return nominator.divide(denominator, mathContext);
    }

    /**
     * Uses the larger of the Re-dependent value and the constant-only value from calculateFfr.
     */
    private BigDecimal calculateFf(final BigDecimal p3, final Timestamp timestamp) {
        BigDecimal ffl = this.calculateFfl(p3, timestamp);
        BigDecimal ffr = this.calculateFfr();

        return ffl.max(ffr);
    }

    /**
     * Piecewise in Re. Example: Re = 1000 gives 64/1000 = 0.064, and Re = 10000 gives 0.3164/10 =
     * 0.03164. Re of exactly 3000 or 100000 falls into the next branch.
     */
    private BigDecimal calculateFfl(final BigDecimal p3, final Timestamp timeStamp) {
        BigDecimal result;

        BigDecimal re = this.calculateRe(p3, timeStamp);

        // compareTo ignores scale, so a zero with any scale, such as 0.00, is caught before
        // dividing by Re.
        if (re.compareTo(BigDecimal.valueOf(0)) == 0) {
            throw new MZeroException("m = 0 so calculation cannot be applied");
        }

        if (re.compareTo(BigDecimal.valueOf(3000)) < 0) {
            result = BigDecimal.valueOf(64).divide(re, mathContext);
        } else if (re.compareTo(BigDecimal.valueOf(100000)) < 0) {
            BigDecimal denominator = BigDecimal.valueOf(Math.pow(re.doubleValue(), 0.25));
            result = BigDecimal.valueOf(0.3164d).divide(denominator, mathContext);
        } else {
            BigDecimal denominator = BigDecimal.valueOf(Math.pow(re.doubleValue(), 0.237));
            result = BigDecimal.valueOf(0.221d).divide(denominator, mathContext);
            result = result.add(BigDecimal.valueOf(0.0032));
        }

        return result;
    }

    /**
     * Returns 1 / (2*log10(D/(2r)) + 1.74)^2, using only the constants D and r. Example: D/(2r) =
     * 10 gives 1/3.74^2, which is about 0.0715.
     */
    private BigDecimal calculateFfr() {
        BigDecimal d = this.getConstantValue(ConstantSynonym.D);
        BigDecimal r = this.getConstantValue(ConstantSynonym.r);

        // Computes log10(D/(2r)); r.add(r) is 2r.
        double log = Math.log10(d.divide(r.add(r), mathContext).doubleValue());

        // new BigDecimal(double) keeps the exact binary expansion of the double rather than its
        // shortest decimal form.
        BigDecimal base = new BigDecimal(2 * log + 1.74);

        BigDecimal denominator = base.pow(2);

        return BigDecimal.valueOf(1).divide(denominator, mathContext);
    }

    private BigDecimal getH3(final BigDecimal t3, final BigDecimal p3) {
        // The lookup calls in these four helpers work in double, so each result carries double
        // precision into the BigDecimal arithmetic.
        return BigDecimal.valueOf(this.getLookupFunctionProvider().getH3(t3.doubleValue(), p3.doubleValue()));
    }

    private BigDecimal getH1(final BigDecimal t1, final BigDecimal p1) {
        return BigDecimal.valueOf(this.getLookupFunctionProvider().getH1(t1.doubleValue(), p1.doubleValue()));
    }

    private BigDecimal getRho(final BigDecimal t3, final BigDecimal p3) {
        return BigDecimal.valueOf(this.getLookupFunctionProvider().getRho(t3.doubleValue(), p3.doubleValue()));
    }

    private BigDecimal getNu(final BigDecimal t, final BigDecimal p) {
        return BigDecimal.valueOf(this.getLookupFunctionProvider().getNu(t.doubleValue(), p.doubleValue()));
    }

    /**
     * The cast assumes each input value is NumericDoubleData, and the value is non-null because
     * validateValues has checked this timestamp. P1, P3 and P4 pass through MathUtil.barToPascal;
     * all other inputs are returned as stored.
     */
    private BigDecimal getVariableValue(final CryoSynonym synonym, final Timestamp stamp) {
        double value = ((NumericDoubleData) this.dataSet.get(synonym).getTimeseriesData(stamp)).getDoubleValue();

        switch (synonym) {
        case P1:
        case P3:
        case P4:
            value = MathUtil.barToPascal(value);
            break;
        default:
        }

        return BigDecimal.valueOf(value);
    }

    /**
     * Looks up the constant in the definition for variableName on every call, with no caching.
     */
    private BigDecimal getConstantValue(final ConstantSynonym constant) {
        return BigDecimal.valueOf(this.getVariableInfoProvider().getVariableDefinition(variableName)
                .getConstantInfo(constant).getValue());
    }

    /**
     * Lazily falls back to the class-based provider when setLookupFunctionProvider was not called
     * first; the default is then kept for later calls.
     */
    private LookupFunctionProvider getLookupFunctionProvider() {
        if (this.lookupFunctionProvider == null) {
            this.lookupFunctionProvider = LookupFunctionProviderFactory.getClassBasedProvider();
        }

        return this.lookupFunctionProvider;
    }

    /**
     * Same lazy fallback for the definition provider, which setVariableNamesProvider can replace
     * beforehand.
     */
    private VirtualVariablesDefinitionProvider getVariableInfoProvider() {
        if (this.coolingLoopDefinitionProvider == null) {
            this.coolingLoopDefinitionProvider = CoolingLoopDefinitionProviderFactory.getClassBasedProvider();
        }

        return this.coolingLoopDefinitionProvider;
    }

}
