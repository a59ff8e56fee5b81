/*
 * Exercises the transfer-line orbit conversion on hand-built readings, with no server involved. A
 * map from logging variable to a single numeric value becomes an orbit whose BPMs are named and
 * placed by plane from the variable names, and whose header carries the BCT intensity and the
 * acquisition stamp. The global force-extraction setting is also covered, and it must be reset
 * after each use. A last test covers the BCT check that decides whether an injection counts.
 */
package cern.accsoft.steering.logging.extractor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.NumericDoubleData;
import cern.accsoft.steering.logging.extractor.commons.Enums;
import cern.accsoft.steering.logging.extractor.commons.Tools;
import cern.accsoft.steering.logging.extractor.commons.enums.SettingsDouble;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.TiBctVariablesList;
import cern.accsoft.steering.logging.extractor.data.SingleTimeMultiTimeseriesData;
import cern.accsoft.steering.logging.extractor.commons.enums.Machine;
import cern.accsoft.steering.logging.extractor.commons.enums.Settings;
import cern.accsoft.steering.logging.extractor.commons.enums.beam.SingleBeamNumber;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LoggingVariable;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.NamedVariable;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.TiBctVariable;
import cern.accsoft.steering.logging.extractor.data.converter.ti.TiOrbitDataConverter;
import cern.accsoft.steering.logging.extractor.data.transferelement.Bpm;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.impl.OrbitDataImpl;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.DataConversionFailedException;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TiOrbitConversionTest {

    /**
     * One fixed instant, one million milliseconds after the epoch, serves as the stamp of every
     * reading that should agree.
     */
    private static final Timestamp STAMP = new Timestamp(1_000_000L);

    /** The BPM variables found by name become BPMs of their plane; a BPM without data is flagged. */
    @Test
    void transferLineBpmsAreConvertedByPlane() throws Exception {
        // The TT60 BPM is listed but gets no reading in the map below, so it becomes the BPM
        // without data.
        List<LoggingVariable> bpms = Arrays.<LoggingVariable> asList(new NamedVariable("TI2.BPMI.25804.H:POS_EXTR1"),
                new NamedVariable("TI2.BPMI.26304.V:POS_EXTR1"), new NamedVariable("TT60.BPMI.61004.V:POS_EXTR1"));
        Map<LoggingVariable, TimeseriesData> data = new HashMap<>();
        data.put(new NamedVariable("TI2.BPMI.25804.H:POS_EXTR1"), new NumericDoubleData(STAMP, 1.5));
        data.put(new NamedVariable("TI2.BPMI.26304.V:POS_EXTR1"), new NumericDoubleData(STAMP, -0.5));
        // The BCT reading sits in the same map as the BPMs but ends up as the header's intensity,
        // not as a BPM.
        data.put(TiBctVariable.TI2_BCT, new NumericDoubleData(STAMP, 12.0));

        OrbitDataImpl<SingleBeamNumber> orbit = new TiOrbitDataConverter().convertTimeseriesData(data, bpms,
                Machine.TI2);

        // The BPM name drops the line prefix, the plane letter and the property:
        // TI2.BPMI.25804.H:POS_EXTR1 becomes BPMI.25804 in the horizontal plane.
        Bpm h = orbit.getOneBeamData(SingleBeamNumber.B1).getOnePlaneData(Enums.Plane.HORIZONTAL).getData("BPMI.25804");
        assertEquals(1.5, h.getPosition());
        // A BPM with a reading gets status -1, and one without gets -2, as the check below shows.
        assertEquals(-1, h.getStatus());
        Bpm missing = orbit.getOneBeamData(SingleBeamNumber.B1).getOnePlaneData(Enums.Plane.VERTICAL)
                .getData("BPMI.61004");
        assertEquals(-2, missing.getStatus());
        assertEquals(12.0, orbit.getHeader().getTiHeader().getIntensity());
        assertEquals(STAMP, orbit.getHeader().getAcquisitionTimestamp());
    }

    /** BPM readings from different times are refused, unless the extraction is forced. */
    @Test
    void readingsOfDifferentTimesNeedForcedExtraction() throws Exception {
        List<LoggingVariable> bpms = Arrays.<LoggingVariable> asList(new NamedVariable("TI8.BPMI.83904.H:POS_EXTR1"),
                new NamedVariable("TI8.BPMI.82804.V:POS_EXTR1"));
        Map<LoggingVariable, TimeseriesData> data = new HashMap<>();
        data.put(bpms.get(0), new NumericDoubleData(STAMP, 1.0));
        // The second reading is one second later than the first, which is enough to make the
        // readings disagree.
        data.put(bpms.get(1), new NumericDoubleData(new Timestamp(STAMP.getTime() + 1000), 2.0));

        assertThrows(DataConversionFailedException.class,
                () -> new TiOrbitDataConverter().convertTimeseriesData(data, bpms, Machine.TI8));
        // ForceExtraction is a global setting, and the finally block resets it so no later test
        // runs forced.
        Settings.ForceExtraction.setValue(true);
        try {
            // When forced, the header takes the first BPM's stamp rather than the later one.
            assertEquals(STAMP, new TiOrbitDataConverter().convertTimeseriesData(data, bpms, Machine.TI8).getHeader()
                    .getAcquisitionTimestamp());
        } finally {
            Settings.ForceExtraction.setValue(false);
        }
    }

    /** A forced extraction whose first BPM has no reading takes the stamp of the first BPM that has one. */
    @Test
    void forcedExtractionSkipsAFirstBpmWithoutReading() throws Exception {
        List<LoggingVariable> bpms = Arrays.<LoggingVariable> asList(new NamedVariable("TI8.BPMI.83904.H:POS_EXTR1"),
                new NamedVariable("TI8.BPMI.82804.V:POS_EXTR1"), new NamedVariable("TI8.BPMI.84104.V:POS_EXTR1"));
        Map<LoggingVariable, TimeseriesData> data = new HashMap<>();
        // The first BPM has no entry, and the two remaining readings again differ by one second.
        data.put(bpms.get(1), new NumericDoubleData(STAMP, 1.0));
        data.put(bpms.get(2), new NumericDoubleData(new Timestamp(STAMP.getTime() + 1000), 2.0));

        Settings.ForceExtraction.setValue(true);
        OrbitDataImpl<SingleBeamNumber> orbit;
        try {
            orbit = new TiOrbitDataConverter().convertTimeseriesData(data, bpms, Machine.TI8);
        } finally {
            Settings.ForceExtraction.setValue(false);
        }
        // STAMP is the second BPM's time, so the first BPM that has a reading sets the stamp even
        // though the third BPM's reading is later.
        assertEquals(STAMP, orbit.getHeader().getAcquisitionTimestamp());
    }

    /** An injection counts only when every BCT of the line saw more than the BCT limit. */
    @Test
    void injectionIsValidOnlyWithEveryBctAboveTheLimit() throws Exception {
        SingleTimeMultiTimeseriesData reading = new SingleTimeMultiTimeseriesData(STAMP);
        // TI8's own BCT alone is not enough, because the TT40 BCT of the same list has no reading
        // yet.
        reading.addTimeseriesData(TiBctVariable.TI8_BCT, new NumericDoubleData(STAMP, 5.0));
        assertFalse(Tools.isTiExtractionValid(reading, TiBctVariablesList.TI8_BCT_LIST,
                SettingsDouble.TiBctLimit.getValue()));
        // At 0.5 the TT40 reading is not above the limit, so the check still fails; at 4.0 it
        // passes, so the limit lies at or above 0.5 and below 4.0.
        reading.addTimeseriesData(TiBctVariable.TT40_BCT, new NumericDoubleData(STAMP, 0.5));
        assertFalse(Tools.isTiExtractionValid(reading, TiBctVariablesList.TI8_BCT_LIST,
                SettingsDouble.TiBctLimit.getValue()));
        reading.addTimeseriesData(TiBctVariable.TT40_BCT, new NumericDoubleData(STAMP, 4.0));
        assertTrue(Tools.isTiExtractionValid(reading, TiBctVariablesList.TI8_BCT_LIST,
                SettingsDouble.TiBctLimit.getValue()));
    }
}
