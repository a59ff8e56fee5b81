package cern.accsoft.cals.extr.derivations;

import cern.accsoft.cals.extr.domain.core.deriveddata.DerivedData;
import cern.accsoft.cals.extr.domain.core.deriveddata.TimeseriesDataRequestor;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;

import java.sql.Timestamp;
import java.util.Map;
import java.util.Objects;

/**
 * <p>
 * Abstract implementation of the {@link DerivedData} interface, which implements required methods to request and use
 * {@link TimeseriesDataSet}s.
 * </p>
 *
 */
public abstract class AbstractDerivedData implements DerivedData {

    /**
     * Subclasses each declare their own serialVersionUID as well.
     */
    private static final long serialVersionUID = -2838084703877349124L;
    /**
     * Utility object, which will be used inside implementations of {@link AbstractDerivedData} for requesting data
     * series.
     */
    protected final TimeseriesDataRequestor dataRequestor = new TimeseriesDataRequestor();

    /**
     * name of the {@link Variable}, for which the {@link DerivedData} object offers values
     */
    protected String variableName;

    /**
     * Finalize the initialization with further steps which will be executed in sub-classes.
     */
    @Override
    public void initialize(
        Variable variable,
        Timestamp from,
        Timestamp to,
        Map<String, String> derivationVarNames,
        Map<String, Double> derivationConstants) {

        // A null variable fails here, before variableName is set or init runs.
        Objects.requireNonNull(variable);
        // Set before init so subclasses can derive request names from variableName inside init.
        variableName = variable.getVariableName();
        // Subclass requests are registered on dataRequestor here; they are fetched later and read
        // back through getDataFor in derive.
        init(variable, from, to, derivationVarNames, derivationConstants);
    }

    /**
     * Executes (the not implemented parts) of the initialization. The details of the initialization are specific to the
     * {@link Variable} and therefore the implementations need to specifically take care of this.
     * <p>
     * If one time series data is required, this can be done in one way: with the
     * {@link TimeseriesDataRequestor#addDataRequest(String, TimeseriesDataRequest)} method of the related field
     * {@link AbstractDerivedData#dataRequestor} (See method doc.)
     * </p>
     * <p>
     * If multiple time series data are requested, the following recommended approach should help more to keep this code
     * short and clear: <div>
     *
     * <pre>
     * double beta;
     *
     * dataRequestor.addDataRequest("ENERGY",
     *             s -> s.getRawDataInTimeWindowAndLastDataPriorToTimeWindowWithinDefaultInterval("HX:ENG", from, to));
     *
     * var varRoot = variableName.replace("BEAM_NORM_EMIT", "CORR_SIGMA");
     * varRoot = varRoot.replace("BSRTS.5R4.B1", "BSRCTL.B1");
     * varRoot = varRoot.replace("BSRTS.5L4.B2", "BSRCTL.B2");
     * [...]
     * TimeseriesDataRequest dataRequest = s -> s.getRawDataInTimeWindow(varRoot, from, to);
     * dataRequestor.addDataRequest("SIGMA", dataRequest);
     * [...]
     * </pre>
     * 
     * </div>
     * </p>
     *
     * @param variable
     * @param from
     * @param to
     * @param derivationVarNames
     * @param derivationConstants
     */
    protected abstract void init(
        Variable variable,
        Timestamp from,
        Timestamp to,
        Map<String, String> derivationVarNames,
        Map<String, Double> derivationConstants);

    @Override
    public TimeseriesDataRequestor getDataRequests() {
        // Returns the shared requestor itself, so requests added in init stay visible to the
        // caller.
        return dataRequestor;
    }

    @Override
    public String getDrivingVariable(Variable variable) {
        // Null by default; subclasses whose output follows one input series return that series'
        // name.
        return null;
    }
}
