/*
 * Checks text produced for export: the metadata summary of a data set whose correction stops
 * partway through the window, and the delimited row written for a string vector that holds a null.
 */
package cern.accsoft.cals.extr.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.core.deriveddata.ApplicableDerivation;
import cern.accsoft.cals.extr.domain.core.deriveddata.Derivation;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.TimeseriesDataSetImpl;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.VectorStringData;

import java.sql.Timestamp;
import java.util.List;

import org.junit.jupiter.api.Test;

class ExportTextTest {

    /** A correction retired inside the window leaves a raw part after it; the metadata still lists the correction. */
    @Test
    void metaDataListsACorrectionRetiredInsideTheWindow() {
        String name = "LHC.BCTDC.A6R4.B1:BEAM_INTENSITY";
        Timestamp start = Timestamp.valueOf("2016-05-01 10:00:00");
        Timestamp retired = Timestamp.valueOf("2016-05-01 10:30:00");
        Timestamp end = Timestamp.valueOf("2016-05-01 11:00:00");
        // The correction is valid from the start of the year up to `retired` and carries version
        // 3, the version the metadata text is expected to quote.
        Derivation correction = new Derivation("bctfr.bunchintensity.V2", Timestamp.valueOf("2016-01-01 00:00:00"),
                retired, Timestamp.valueOf("2016-01-01 00:00:00"), 3, "offset correction");
        TimeseriesDataSetImpl dataSet = new TimeseriesDataSetImpl();
        dataSet.setVariable(new Variable.VariableBuilder().setVariableName(name).build());
        // The window splits into two parts: the corrected part from start to retired, then a raw
        // part (null derivation) from one millisecond after retired to end.
        dataSet.addDerivationsApplied(name, List.of(new ApplicableDerivation(name, correction, start, retired),
                new ApplicableDerivation(name, null, new Timestamp(retired.getTime() + 1), end)));

        String info = dataSet.getMetaDataInfo(LoggingTimeZone.UTC_TIME);
        // The full info text is passed as the failure message, so a mismatch shows what was
        // actually written.
        assertTrue(info.contains("Corrections:\n" + name + " was corrected with corresponding context - version 3"),
                info);
    }

    /** A string vector holding a null element is written with an empty column in its place. */
    @Test
    void stringVectorWithANullElementIsWrittenDelimited() {
        StringBuilder row = new StringBuilder();
        // The null middle element is expected to give an empty field between the two delimiters
        // rather than the text "null".
        new VectorStringData(new Timestamp(0), new String[] { "ON", null, "OFF" }).appendDelimitedValues(row, ",");
        assertEquals("ON,,OFF", row.toString());
    }
}
