/*
 * Exercises DataTranslator's conversions between JAPC values and RDA3 Data. A map value written to
 * Data and read back keeps its field names, types and contents. A Data holding only a "value"
 * entry reads as a simple value. Fields named with a suffix such as "_units" or "_min" become the
 * unit and minimum of the field they extend. getSelector picks a value's selector from the JAPC
 * selector and the cycle name the server returned.
 */
package cern.japc.ext.cmwrda3;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import cern.cmw.data.Data;
import cern.cmw.data.DataFactory;
import cern.japc.MapParameterValue;
import cern.japc.ParameterValue;
import cern.japc.Selector;
import cern.japc.SimpleParameterValue;
import cern.japc.factory.MapParameterValueFactory;
import cern.japc.factory.ParameterValueFactory;
import cern.japc.factory.SelectorFactory;

/** How values cross between JAPC and RDA3 data: shape, field types, meta-info fields and selectors. */
class DataTranslatorRulesTest {

    @Test
    void mapValuesSurviveTheTripThroughData() {
        MapParameterValue value = MapParameterValueFactory.newValue(new String[] {"current", "samples", "mode"},
                new SimpleParameterValue[] {ParameterValueFactory.newParameterValue(12.5),
                        ParameterValueFactory.newParameterValue(new int[] {1, 2, 3}),
                        ParameterValueFactory.newParameterValue("PULSED")});

        ParameterValue back = DataTranslator.readData(DataTranslator.createDataForParameterValue(value), null, "D/P");

        MapParameterValue map = assertInstanceOf(MapParameterValue.class, back);
        // A delta of 0.0 demands exact equality; 12.5 is exactly representable, so it must come
        // back unchanged.
        assertEquals(12.5, map.getDouble("current"), 0.0);
        assertArrayEquals(new int[] {1, 2, 3}, map.get("samples").getInts());
        assertEquals("PULSED", map.getString("mode"));
    }

    @Test
    void aLoneValueEntryIsSimpleAndSuffixedFieldsDescribeTheirMainField() {
        Data single = DataFactory.createData();
        single.append("value", 3);
        // A Data with a single "value" entry is unwrapped into a SimpleParameterValue, not a map
        // with one field.
        assertEquals(3, assertInstanceOf(SimpleParameterValue.class,
                DataTranslator.readData(single, null, "D/P")).getInt());

        Data data = DataFactory.createData();
        data.append("current", 12.5);
        data.append("current_units", "A");
        data.append("current_min", -5.0);
        // Of the three entries, "current_units" and "current_min" attach to "current" as its unit
        // "A" and its minimum -5.0.
        MapParameterValue map = assertInstanceOf(MapParameterValue.class, DataTranslator.readData(data, null, "D/P"));
        SimpleParameterValue current = map.get("current");
        assertEquals("A", current.getUnit());
        assertEquals(-5.0, current.getMinValue(), 0.0);
    }

    @Test
    void theServerCycleNameDecidesTheSelectorOfAValue() {
        Selector japc = SelectorFactory.newSelector("SPS.USER.SFTPRO");
        // An empty cycle name, or one equal to the JAPC selector id, returns the very same
        // selector object.
        assertSame(japc, DataTranslator.getSelector(japc, ""));
        assertSame(japc, DataTranslator.getSelector(japc, "SPS.USER.SFTPRO"));
        // A different cycle name takes precedence and yields a selector with that id, even with no
        // JAPC selector at all; with neither, the result is null.
        assertEquals("SPS.USER.MD1", DataTranslator.getSelector(japc, "SPS.USER.MD1").getId());
        assertEquals("SPS.USER.MD1", DataTranslator.getSelector(null, "SPS.USER.MD1").getId());
        assertNull(DataTranslator.getSelector(null, null));
        // A null selector converts to the empty string.
        assertEquals("", JapcRdaUtils.convertSelectorAsString(null));
    }
}
