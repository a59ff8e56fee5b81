package cern.accsoft.cals.extr.domain.core.timeseriesdata;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.NumericData;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

class TimeseriesDataFactoryTest {

    /** A long variable with no logged value still gives an entry, marked as missing like the converter does. */
    @Test
    void aLongReadingWithoutValueIsMarkedMissing() throws Exception {
        Timestamp stamp = Timestamp.valueOf("2016-05-01 10:00:00");

        NumericData data = TimeseriesDataFactory.getNumericDataBasedOnType(stamp, null, long.class);

        assertEquals(stamp, data.getStamp());
        assertEquals(Long.MIN_VALUE, data.getLongValue());
    }
}
