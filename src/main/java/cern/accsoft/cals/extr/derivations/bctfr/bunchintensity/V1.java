/*
 * Corrects time-stamped bunch intensity vectors: init registers one raw-data request under the key
 * BUNCH_INTENSITY, and derive reads that result back and emits one output vector per input stamp.
 * Each vector of at least 3564 entries has separate even and odd baselines subtracted. An entry
 * above 1.0e10 then absorbs its right neighbour, and small entries are zeroed. Shorter vectors
 * pass through unchanged.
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

public class V1 extends AbstractDerivedData {

    private static final long serialVersionUID = 6755982621001866529L;

    @Override
    public void init(
        Variable variable,
        Timestamp startTime,
        Timestamp endTime,
        Map<String, String> derivationVarNames,
        Map<String, Double> derivationConstant) {
        // The lambda captures the variable name and the time window, and derive reads its result
        // back under this same key, so the two strings must change together.
        dataRequestor.addDataRequest("BUNCH_INTENSITY",
                s -> s.getRawDataInTimeWindow(variable.getVariableName(), startTime, endTime));
    }

    public TimeseriesDataSet derive() {

        TimeseriesDataSet correctedBunchIntensityDS = TimeseriesDataSetFactory.newTimeseriesDataSet(variableName);
        TimeseriesDataSet rawBunchIntensityDS = dataRequestor.getDataFor("BUNCH_INTENSITY");

        for (TimeseriesData rawBIData : rawBunchIntensityDS) {
            // The cast throws ClassCastException if the set holds any entry that is not vector
            // data.
            VectorNumericData rawBIVNData = (VectorNumericData) rawBIData;

            // make correction
            double intOffset0 = 0.0;
            double intOffset1 = 0.0;
            // Fixed 3564 slots; the loops below read rawValues up to index 3563, so shorter
            // vectors are returned uncorrected.
            double[] corData = new double[3564];
            double[] rawValues = rawBIVNData.getDoubleValues();
            if (rawValues.length < 3564) {
                // no correction
                correctedBunchIntensityDS.add(new VectorNumericDoubleData(rawBIData.getStamp(), rawValues));
                continue;
            }
            double[] correctedValues = new double[rawValues.length];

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

            // A value above 1.0e10 takes in its right neighbour, which is then zeroed: 2e10
            // followed by 3e9 becomes 2.3e10 followed by 0, and that zero cannot trigger another
            // merge at the next step.
            for (int i = 0; i < 3563; i++) {
                if (corData[i] > 1.0e10) {
                    corData[i] += corData[i + 1];
                    corData[i + 1] = 0.0;
                }
            }

            // Entries below 5E8 become zero, including negatives left by the baseline subtraction.
            for (int i = 0; i < 3563; i++) {
                if (corData[i] < 5E8) {
                    corData[i] = 0;
                }
            }

            // Copies back at most 3564 entries, so longer vectors keep zeros past 3564.
            for (int i = 0; i < Math.min(rawValues.length, corData.length); i++) {
                correctedValues[i] = corData[i];
            }

            correctedBunchIntensityDS.add(new VectorNumericDoubleData(rawBIData.getStamp(), correctedValues));
        }

        return correctedBunchIntensityDS;
    }
}
