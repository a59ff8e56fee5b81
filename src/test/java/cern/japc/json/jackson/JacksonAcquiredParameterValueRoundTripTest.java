/*
 * Writes AcquiredParameterValues as pretty-printed JSON into an in-memory buffer, reads the bytes
 * back, and compares parameter names, header stamps, selectors and map fields. roundTrip takes the
 * bytes only after the writer is closed, reads every value with readAll, and closes the reader.
 * The first test covers scalar and string fields across two values. The second covers a short
 * array and a two-dimensional int array, whose type and shape must survive.
 */
package cern.japc.json.jackson;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.japc.AcquiredParameterValue;
import cern.japc.MapParameterValue;
import cern.japc.SimpleParameterValue;
import cern.japc.ValueType;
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
        // After the value come the acquisition stamp 1000 and the cycle stamp 900, as the header
        // assertions show; the second value uses a selector made from null.
        List<AcquiredParameterValue> read = roundTrip(
                new AcquiredParameterValueImpl("DEV/Acq", first, 1000L, 900L, SelectorFactory.newSelector("SPS.USER.MD1")),
                new AcquiredParameterValueImpl("DEV/Stamp", second, 2000L, 1900L, SelectorFactory.newSelector(null)));

        assertEquals(2, read.size());
        AcquiredParameterValue acq = read.get(0);
        assertEquals("DEV/Acq", acq.getParameterName());
        assertEquals(1000L, acq.getHeader().getAcqStamp());
        assertEquals(900L, acq.getHeader().getCycleStamp());
        assertEquals("SPS.USER.MD1", acq.getHeader().getSelector().getId());
        MapParameterValue map = (MapParameterValue) acq.getValue();
        assertEquals(42, map.getInt("count"));
        // No delta is given, so equality is exact; -2.25 is exactly representable in binary, so
        // any loss would show.
        assertEquals(-2.25, map.getDouble("ratio"));
        assertEquals("ON", map.getString("state"));
        // 1_700_000_000_123 is beyond int range, so this shows the value comes back as a long.
        assertEquals(1_700_000_000_123L, ((MapParameterValue) read.get(1).getValue()).getLong("stamp"));
    }

    /** Arrays are written under their Java type names ("short[]", "int[][]") and read back by them. */
    @Test
    void arrayValuesReadBackWithTheirTypeAndShape() {
        MapParameterValueImpl value = new MapParameterValueImpl();
        value.setShorts("data", new short[] { 1, -2, 3 });
        // Six ints with shape {2, 3}: two rows of three, stored flat.
        value.setInts2D("matrix", new int[] { 1, 2, 3, 4, 5, 6 }, new int[] { 2, 3 });

        MapParameterValue map = (MapParameterValue) roundTrip(
                new AcquiredParameterValueImpl("DEV/Arrays", value, 1000L, 900L, SelectorFactory.newSelector(null)))
                .get(0).getValue();

        assertEquals(ValueType.SHORT_ARRAY, map.get("data").getValueType());
        // The SHORT_ARRAY type makes the cast to short[] hold.
        assertArrayEquals(new short[] { 1, -2, 3 }, (short[]) map.getObject("data"));
        SimpleParameterValue matrix = map.get("matrix");
        assertEquals(ValueType.INT_ARRAY_2D, matrix.getValueType());
        assertEquals(2, matrix.getRowCount());
        // The row count comes back as 2 and getInts returns the flat array in the order it was
        // written.
        assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6 }, matrix.getInts());
    }

    private static List<AcquiredParameterValue> roundTrip(AcquiredParameterValue... values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JacksonAcquiredParameterValueWriter writer = new JacksonAcquiredParameterValueWriter.JacksonAcquiredParameterValueWriterBuilder()
                .useOutputStream(out).usePrettyPrint(true).build();
        writer.write(Arrays.asList(values));
        writer.close();
        JacksonAcquiredParameterValueReader reader = new JacksonAcquiredParameterValueReader.JacksonAcquiredParameterValueReaderBuilder()
                .useInputStream(new ByteArrayInputStream(out.toByteArray())).build();
        List<AcquiredParameterValue> read = reader.readAll();
        reader.close();
        return read;
    }
}
