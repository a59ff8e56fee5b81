/*
 * Derives a binary time series that is 1 when every listed input is 1 and 0 when any input is 0.
 * init picks the inputs from the derived variable's name and queues a raw-data request for each
 * one over the window, including the last value before it. derive must run afterwards: it fetches
 * those results, gathers every change time, evaluates the AND at each time and keeps only the
 * points where the result changes.
 */
package cern.accsoft.cals.extr.derivations.commons.and;

import cern.accsoft.cals.extr.derivations.AbstractDerivedData;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSetFactory;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.NumericDoubleData;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.cals.extr.domain.util.DateUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Implements the AND of several binary (0 or 1) variables
 *
 */
public class V1 extends AbstractDerivedData {

    private static final long serialVersionUID = 3636434204236323500L;

    /**
     * The list of variables that are combined in the AND
     */
    private List<String> variableNames;


    private Timestamp start;

    private Timestamp end;

    @Override
    public void init(Variable aNewVariable, Timestamp startTime, Timestamp endTime,
            Map<String, String> derivationVarNames,
            Map<String, Double> derivationConstant) {
        this.end = endTime;
        this.start = startTime;
        // The input list comes from this derived variable's own name; derivationVarNames and
        // derivationConstant are not used here.
        this.variableNames = getVariableNames(this.variableName);
        for (String var : this.variableNames) {
            // Requesting the last value before the window lets derive know each input's state at
            // the start, even when that state was set earlier.
            dataRequestor.addDataRequest(var, (service -> service
                    .getRawDataInTimeWindowAndLastDataPriorToTimeWindowWithinDefaultInterval(var, startTime, endTime)));
        }
    }

    public TimeseriesDataSet derive() {
        TimeseriesDataSet result = TimeseriesDataSetFactory.newTimeseriesDataSet(this.variableName);
        // A TreeSet keeps the stamps sorted and drops duplicates, so inputs that change at the
        // same instant are evaluated once, in time order.
        Set<Timestamp> distinctStamps = new TreeSet<>();
        distinctStamps.add(this.start); // Need at least one (because there might not be data after the start)
        List<TimeseriesDataSet> dataSetList = new ArrayList<>();
        for (String variable : this.variableNames) {
            TimeseriesDataSet ds = dataRequestor.getDataFor(variable);
            dataSetList.add(ds);
            // An input with no data at all, not even a prior value, leaves its state unknown, so
            // the whole derivation fails.
            if (ds == null || ds.size() <= 0) {
                throw new DataAccessException(DataAccessException.INTERNAL_ERROR,
                        "Not possible to determine the state of " + variable + " at " + DateUtils.formatAsUTCTime(this.start) + " UTC");
            }
            for (TimeseriesData d : ds) {
                // Stamps at or before the start are skipped, because the start is already in the
                // set and earlier values are read through getTimeseriesDataOrLast.
                if (d.getStamp().after(this.start)) {
                    distinctStamps.add(d.getStamp());
                }
            }
        }
        distinctStamps.add(this.end); // Always evaluate the end of the time window as well

        double lastValue = Double.NaN;
        for (Timestamp stamp : distinctStamps) {
            double newValue = Double.NaN; // Value that could be different from last one
            for (TimeseriesDataSet dataSet : dataSetList) {
                NumericDoubleData doubleData = (NumericDoubleData) dataSet.getTimeseriesDataOrLast(stamp);
                // Values are compared exactly with 0.0 and 1.0; the first 0 ends the AND early,
                // and any other value aborts the derivation.
                if (doubleData.getDoubleValue() == 0.0) {
                    newValue = 0.0; // False
                    break;
                } else if (doubleData.getDoubleValue() == 1.0) {
                    // Nothing, continue
                } else {
                    throw new DataAccessException(DataAccessException.INTERNAL_ERROR,
                            "Expecting binary data. But " + doubleData.getDoubleValue() + " was found at "
                                    + DateUtils.formatAsUTCTime(stamp) + " UTC for " + dataSet.getVariableName());
                }
            }
            // NaN after the loop means no input was 0; this also gives 1.0 when the input list is
            // empty.
            if (Double.isNaN(newValue)) {
                // All inputs were 1.0!
                newValue = 1.0;
            }
            // Example: AND results 1,1,0,0,1 at five stamps store points at the first, third and
            // fifth only, so the end stamp is stored only if the value changes there.
            if (Double.isNaN(lastValue) || lastValue != newValue) {
                // Only store if different from last derived value: keep the
                // dataset compact
                result.add(new NumericDoubleData(stamp, newValue));
                lastValue = newValue;
            }
        }

        return result;
    }


    public List<String> getVariableNames(String varName) {

        List<String> requestedVarNames = new ArrayList<String>();

        // Each recognised name maps to a fixed list of inputs; the match is exact and
        // case-sensitive, and any other name gives an empty list.
        if (varName.equals("GLOBAL_CRYOMAINTAIN.POSST")) {
            requestedVarNames.add("SEC12_SE12_CRYOMAINTAIN.POSST");
            requestedVarNames.add("SEC23_SE23_CRYOMAINTAIN.POSST");
            requestedVarNames.add("SEC34_SE34_CRYOMAINTAIN.POSST");
            requestedVarNames.add("SEC45_SE45_CRYOMAINTAIN.POSST");
            requestedVarNames.add("SEC56_SE56_CRYOMAINTAIN.POSST");
            requestedVarNames.add("SEC67_SE67_CRYOMAINTAIN.POSST");
            requestedVarNames.add("SEC78_SE78_CRYOMAINTAIN.POSST");
            requestedVarNames.add("SEC81_SE81_CRYOMAINTAIN.POSST");
        }

        else if (varName.equals("GLOBAL_CRYOSTART.POSST")) {
            requestedVarNames.add("SEC12_SE12_CRYOSTART.POSST");
            requestedVarNames.add("SEC23_SE23_CRYOSTART.POSST");
            requestedVarNames.add("SEC34_SE34_CRYOSTART.POSST");
            requestedVarNames.add("SEC45_SE45_CRYOSTART.POSST");
            requestedVarNames.add("SEC56_SE56_CRYOSTART.POSST");
            requestedVarNames.add("SEC67_SE67_CRYOSTART.POSST");
            requestedVarNames.add("SEC78_SE78_CRYOSTART.POSST");
            requestedVarNames.add("SEC81_SE81_CRYOSTART.POSST");
        } else if (varName.equals("LHC:BEAM_PRESENCE_B1_AND_B2")) {
            requestedVarNames.add("HX:SMP1_PRESENT");
            requestedVarNames.add("HX:SMP2_PRESENT");
        }

        return requestedVarNames;
    }

}
