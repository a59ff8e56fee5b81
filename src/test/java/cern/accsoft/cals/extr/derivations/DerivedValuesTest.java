/*
 * Tests derivations by handing them input series directly, without a server. Each test initializes
 * a derivation, puts data under its request keys in its data requests, calls derive and checks the
 * output values. The bunch intensity tests cover vectors longer and shorter than 3564 slots. The
 * beam screen test answers the derivation's own requests through a stub service.
 */
package cern.accsoft.cals.extr.derivations;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.accsoft.cals.extr.domain.core.constants.TimescalingProperties;
import cern.accsoft.cals.extr.domain.core.deriveddata.DerivedDataService;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSetFactory;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.NumericDoubleData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.VectorNumericDoubleData;

import java.sql.Timestamp;
import java.util.List;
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
        // The vector has 3600 slots with a single bunch at index 10. Both baseline windows are all
        // zero, so both offsets are 0.
        double[] raw = new double[3600];
        raw[10] = 2.0E11;
        for (AbstractDerivedData derivation : new AbstractDerivedData[] {
                new cern.accsoft.cals.extr.derivations.bctfr.bunchintensity.V1(),
                new cern.accsoft.cals.extr.derivations.bctfr.bunchintensity.V2() }) {
            derivation.initialize(variable("LHC.BCTFR.A6R4.B1:BUNCH_INTENSITY"), stamp, stamp, Map.of(), Map.of());
            TimeseriesDataSet in = TimeseriesDataSetFactory.newTimeseriesDataSet("LHC.BCTFR.A6R4.B1:BUNCH_INTENSITY");
            in.add(new VectorNumericDoubleData(stamp, raw));
            // This is the key under which V1's init registers its request, and derive looks the
            // series up by it.
            derivation.getDataRequests().addData("BUNCH_INTENSITY", in);

            double[] corrected = derivation.derive().getTimeseriesData(stamp).getDoubleValues();
            double[] expected = new double[3600];
            expected[10] = 2.0E11;
            // Trace through V1: both offsets are 0. Slot 10 holds 2e11, which is above 1e10, so it
            // absorbs its zero neighbour. Every other slot is below 5e8 and becomes 0. Slots 3564
            // to 3599 stay 0 after the copy back.
            assertArrayEquals(expected, corrected);
        }
    }

    /** Bunch intensity vectors shorter than 3564 slots are returned uncorrected, not failed. */
    @Test
    void bunchIntensityOfAVectorShorterThan3564SlotsIsLeftUncorrected() throws Exception {
        Timestamp stamp = Timestamp.valueOf("2016-05-01 10:00:00");
        // Three slots is fewer than 3564, so V1 adds the vector unchanged.
        double[] raw = { 1.0E9, 2.0E11, 3.0E10 };
        AbstractDerivedData derivation = new cern.accsoft.cals.extr.derivations.bctfr.bunchintensity.V1();
        derivation.initialize(variable("LHC.BCTFR.A6R4.B1:BUNCH_INTENSITY"), stamp, stamp, Map.of(), Map.of());
        TimeseriesDataSet in = TimeseriesDataSetFactory.newTimeseriesDataSet("LHC.BCTFR.A6R4.B1:BUNCH_INTENSITY");
        in.add(new VectorNumericDoubleData(stamp, raw));
        derivation.getDataRequests().addData("BUNCH_INTENSITY", in);

        assertArrayEquals(raw, derivation.derive().getTimeseriesData(stamp).getDoubleValues());
    }

    /** The power to the beam screen is the measured arc powers less PTOT, also when PTOT is logged off the minute. */
    @Test
    void powerToBeamScreenWithPtotLoggedOffTheMinuteGrid() throws Exception {
        Timestamp from = Timestamp.valueOf("2016-05-01 10:00:00");
        Timestamp to = Timestamp.valueOf("2016-05-01 10:02:00");
        // the server's answers: logged values as logged, fixed intervals repeat the last value each minute
        DerivedDataService service = new DerivedDataService() {
            // Reads the arguments as pairs of a second offset from the start and a value. An odd
            // argument count would throw ArrayIndexOutOfBoundsException at the last pair.
            private TimeseriesDataSet series(String name, int... secondsAndValues) {
                TimeseriesDataSet set = TimeseriesDataSetFactory.newTimeseriesDataSet(name);
                for (int i = 0; i < secondsAndValues.length; i += 2) {
                    set.add(new NumericDoubleData(new Timestamp(from.getTime() + secondsAndValues[i] * 1000L),
                            secondsAndValues[i + 1]));
                }
                return set;
            }

            public TimeseriesDataSet getDataInTimeWindow(String name, Timestamp start, Timestamp end) {
                // PTOT is logged at 7 s and 95 s, off the minute. Every other name gets 100 at 60
                // s and at 120 s.
                return name.equals("PTOT") ? series(name, 7, 30, 95, 40) : series(name, 60, 100, 120, 100);
            }

            public TimeseriesDataSet getDataInFixedIntervals(String name, Timestamp start, Timestamp end,
                    TimescalingProperties scaling) {
                // Fixed-interval answers put PTOT on the minutes: 30 at 60 s and 40 at 120 s.
                return name.equals("PTOT") ? series(name, 60, 30, 120, 40) : series(name, 60, 100, 120, 100);
            }

            public TimeseriesDataSet getRawDataInTimeWindow(String name, Timestamp start, Timestamp end) {
                return getDataInTimeWindow(name, start, end);
            }

            public TimeseriesDataSet getRawDataInTimeWindowAndLastDataPriorToTimeWindowWithinDefaultInterval(
                    String name, Timestamp start, Timestamp end) {
                return getDataInTimeWindow(name, start, end);
            }
        };
        AbstractDerivedData derivation = new cern.accsoft.cals.extr.derivations.power.to.beam.screen.virtual.V1();
        // The name map points the PMEAS12 and PTOT inputs at the series P12 and PTOT. No constants
        // are given.
        derivation.initialize(variable("QBS_ARC_SUM"), from, to, Map.of("PMEAS12", "P12", "PTOT", "PTOT"), Map.of());
        // Fills each request the derivation registered by applying it to the stub, as a server
        // would.
        derivation.getDataRequests().getRequests().forEach((k, v) -> derivation.getDataRequests().addData(k,
                v.apply(service)));

        List<TimeseriesData> result = List.copyOf(derivation.derive());
        assertEquals(2, result.size());
        // 70 is 100 less 30 and 60 is 100 less 40. This matches both the fixed-interval PTOT
        // values and the last PTOT logged before each minute.
        assertEquals(70.0, result.get(0).getDoubleValue());
        assertEquals(60.0, result.get(1).getDoubleValue());
    }
}
