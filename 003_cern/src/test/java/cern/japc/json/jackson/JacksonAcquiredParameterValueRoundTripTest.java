package cern.japc.json.jackson;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.japc.AcquiredParameterValue;
import cern.japc.MapParameterValue;
import cern.japc.factory.SelectorFactory;
import cern.japc.spi.AcquiredParameterValueImpl;
import cern.japc.spi.value.MapParameterValueImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Values written as pretty-printed JSON, as the extraction client exports them, read back whole. */
class JacksonAcquiredParameterValueRoundTripTest {

    @Test
    void writtenValuesReadBackWithTheirHeaders() {
        MapParameterValueImpl first = new MapParameterValueImpl();
        first.setInt("count", 42);
        first.setDouble("ratio", -2.25);
        first.setString("state", "ON");
        MapParameterValueImpl second = new MapParameterValueImpl();
        second.setLong("stamp", 1_700_000_000_123L);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JacksonAcquiredParameterValueWriter writer = new JacksonAcquiredParameterValueWriter.JacksonAcquiredParameterValueWriterBuilder()
                .useOutputStream(out).usePrettyPrint(true).build();
        writer.write(Arrays.<AcquiredParameterValue>asList(
                new AcquiredParameterValueImpl("DEV/Acq", first, 1000L, 900L, SelectorFactory.newSelector("SPS.USER.MD1")),
                new AcquiredParameterValueImpl("DEV/Stamp", second, 2000L, 1900L, SelectorFactory.newSelector(null))));
        writer.close();

        JacksonAcquiredParameterValueReader reader = new JacksonAcquiredParameterValueReader.JacksonAcquiredParameterValueReaderBuilder()
                .useInputStream(new ByteArrayInputStream(out.toByteArray())).build();
        List<AcquiredParameterValue> read = reader.readAll();
        reader.close();

        assertEquals(2, read.size());
        AcquiredParameterValue acq = read.get(0);
        assertEquals("DEV/Acq", acq.getParameterName());
        assertEquals(1000L, acq.getHeader().getAcqStamp());
        assertEquals(900L, acq.getHeader().getCycleStamp());
        assertEquals("SPS.USER.MD1", acq.getHeader().getSelector().getId());
        MapParameterValue map = (MapParameterValue) acq.getValue();
        assertEquals(42, map.getInt("count"));
        assertEquals(-2.25, map.getDouble("ratio"));
        assertEquals("ON", map.getString("state"));
        assertEquals(1_700_000_000_123L, ((MapParameterValue) read.get(1).getValue()).getLong("stamp"));
    }
}
