/*
 * Applies the same bunch intensity correction as the other version, with two differences. Only
 * vectors stamped before the cutoff in derive are corrected. A value above 1.0e10 also zeroes a
 * smaller right neighbour without adding it in. init registers the raw request under
 * BUNCH_INTENSITY, and derive reads it back and emits one vector per input stamp, either corrected
 * or unchanged.
 */
package cern.accsoft.cals.extr.derivations.bctfr.bunchintensity;

import cern.accsoft.cals.extr.derivations.AbstractDerivedData;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSetFactory;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.VectorNumericData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.VectorNumericDoubleData;

import java.sql.Timestamp;
import java.util.Map;

public class V2 extends AbstractDerivedData {

    private static final long serialVersionUID = 6755982621001866529L;

    @Override
    public void init(
        Variable variable,
        Timestamp startTime,
        Timestamp endTime,
        Map<String, String> derivationVarNames,
        Map<String, Double> derivationConstant) {
        // derive reads this result under the same key, so both strings must change together.
        dataRequestor.addDataRequest("BUNCH_INTENSITY",
                s -> s.getRawDataInTimeWindow(variable.getVariableName(), startTime, endTime));
    }

    public TimeseriesDataSet derive() {

        TimeseriesDataSet correctedBunchIntensityDS = TimeseriesDataSetFactory.newTimeseriesDataSet(variableName);
        TimeseriesDataSet rawBunchIntensityDS = dataRequestor.getDataFor("BUNCH_INTENSITY");

        for (TimeseriesData rawBIData : rawBunchIntensityDS) {
            VectorNumericData rawBIVNData = (VectorNumericData) rawBIData;

            // make correction
            double intOffset0 = 0.0;
            double intOffset1 = 0.0;
            double[] corData = new double[3564];
            double[] rawValues = rawBIVNData.getDoubleValues();

            var secUTCBeforeWhichOldFomat = 1483228801L; // Timestamp : January 1, 2017 00:00:01 UTC
            // getTime returns milliseconds, hence the seconds constant times 1000. Stamps at or
            // after the cutoff, and vectors under 3564 entries, are passed through unchanged.
            if (rawValues.length < 3564 || rawBIData.getStamp().getTime() >= secUTCBeforeWhichOldFomat * 1000) {
                // no correction
                correctedBunchIntensityDS.add(new VectorNumericDoubleData(rawBIData.getStamp(), rawValues));
            } else {
                var correctedValues = new double[rawValues.length];

                // even
                for (int i = 3450; i < 3550; i += 2) {
                    intOffset0 += rawValues[i];
                }
                intOffset0 /= 50.0;

                // odd
                for (int i = 3451; i < 3551; i += 2) {
                    intOffset1 += rawValues[i];
                }
                intOffset1 /= 50.0;

                for (int i = 0; i < 3564; i += 2) {
                    corData[i] = rawValues[i] - intOffset0;
                }
                for (int i = 1; i < 3564; i += 2) {
                    corData[i] = rawValues[i] - intOffset1;
                }

                for (int i = 0; i < 3563; i++) {
                    // The neighbour is dropped rather than merged: corrected 2e10 then 3e9 gives
                    // 2e10 then 0, while 2e10 then 2e10 stays unchanged because the neighbour is
                    // not below 1.0e10.
                    if (corData[i] > 1.0e10 && corData[i + 1] < 1.0e10) {
                        corData[i + 1] = 0.0;
                    }
                }
                // This pass covers all 3564 entries, zeroing anything under 5E8, negatives
                // included.
                for (int i = 0; i < 3564; i++) {
                    if (corData[i] < 5E8) {
                        corData[i] = 0;
                    }
                }

                // Only the first 3564 entries are filled; any later entries of a longer vector
                // stay zero.
                for (int i = 0; i < corData.length; i++) {
                    correctedValues[i] = corData[i];
                }
                correctedBunchIntensityDS.add(new VectorNumericDoubleData(rawBIData.getStamp(), correctedValues));
            }
        }
        return correctedBunchIntensityDS;
    }
}
