package cern.accsoft.cals.extr.domain.core.deriveddata;

import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Map;

/**
 * An interface for deriving data. Note that the derivation is done after calling the
 * initialise method.
 */
public interface DerivedData extends Serializable {

    /**
     * Initialize the Derivation through this method.
     */
    void initialize(Variable variable, Timestamp startTime, Timestamp endTime, Map<String, String> stringInputs, Map<String, Double> doubleInputs);

    /**
     * This method performs the derivation based on the parameters and variable passed to
     * it on initialization.
     */
    TimeseriesDataSet derive();

    /**
     * Return the name of the main driving variable, given the variable which this
     * object derives the data for
     *
     * @param variable The variable to derive the data for
     * @return Name of the main driving variable
     */
    String getDrivingVariable(Variable variable);

    /**
     * The requestor holding request identifiers mapped to functions which will
     * trigger data extraction.
     */
    TimeseriesDataRequestor getDataRequests();

}
