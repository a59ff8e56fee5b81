package cern.accsoft.cals.extr.derivations;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSetFactory;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.VectorNumericDoubleData;

import java.sql.Timestamp;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DerivedValuesTest {

    private static Variable variable(String name) {
        return new Variable.VariableBuilder().setVariableName(name).build();
    }

    /** Bunch intensities logged before 2017 with more than 3564 slots are corrected, not failed. */
    @Test
    void bunchIntensityOfAnOldVectorLongerThan3564Slots() throws Exception {
        Timestamp stamp = Timestamp.valueOf("2016-05-01 10:00:00");
        double[] raw = new double[3600];
        raw[10] = 2.0E11;
        for (AbstractDerivedData derivation : new AbstractDerivedData[] {
                new cern.accsoft.cals.extr.derivations.bctfr.bunchintensity.V1(),
                new cern.accsoft.cals.extr.derivations.bctfr.bunchintensity.V2() }) {
            derivation.initialize(variable("LHC.BCTFR.A6R4.B1:BUNCH_INTENSITY"), stamp, stamp, Map.of(), Map.of());
            TimeseriesDataSet in = TimeseriesDataSetFactory.newTimeseriesDataSet("LHC.BCTFR.A6R4.B1:BUNCH_INTENSITY");
            in.add(new VectorNumericDoubleData(stamp, raw));
            derivation.getDataRequests().addData("BUNCH_INTENSITY", in);

            double[] corrected = derivation.derive().getTimeseriesData(stamp).getDoubleValues();
            double[] expected = new double[3600];
            expected[10] = 2.0E11;
            assertArrayEquals(expected, corrected);
        }
    }
}
