/*
 * Exercises MapParameterValueImpl as a set of named simple values. setObject picks each field's
 * type from the Java type of its argument, and the typed getters convert what is stored. Once a
 * field exists it keeps its type, and values that do not fit it are refused. makeImmutable freezes
 * the map and its nested values, and makeMutable returns a separate copy that can be changed
 * freely.
 */
package cern.japc.spi.value;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cern.japc.Array2D;
import cern.japc.MapParameterValue;
import cern.japc.SimpleParameterValue;
import cern.japc.ValueConversionException;
import cern.japc.ValueType;
import cern.japc.factory.MapParameterValueFactory;
import cern.japc.factory.SimpleParameterValueFactory;

import org.junit.jupiter.api.Test;

/** A map value filled field by field, read back in other types, frozen and copied. */
class MapParameterValueImplTest {

    @Test
    void fieldsAreFilledByTheirJavaTypeAndReadConverted() {
        // The cast assumes the factory returns this implementation; any other class would make it
        // throw ClassCastException.
        MapParameterValueImpl map = (MapParameterValueImpl) MapParameterValueFactory.newValue();
        map.setObject("current", 12);
        map.setObject("names", new String[] { "a", "b" });
        // The 2 by 3 array is stored row by row, so element (1, 2) is the value at flat index
        // 1*3+2 = 5, which is 6.0.
        map.setObject("matrix", new Array2D(new double[] { 1, 2, 3, 4, 5, 6 }, 2, 3));

        assertEquals(ValueType.INT, map.getValueType("current"));
        // The field is stored as INT, yet it can be read as the double 12.0 or as the text "12".
        assertEquals(12.0, map.getDouble("current"));
        assertEquals("12", map.getString("current"));
        assertArrayEquals(new String[] { "a", "b" }, map.getStrings("names"));
        assertEquals(ValueType.DOUBLE_ARRAY_2D, map.getValueType("matrix"));
        assertEquals(3, map.getColumnCount("matrix"));
        assertEquals(6.0, map.getArray2D("matrix").getDouble(1, 2));
        // Reading a field that is not there throws instead of returning a default.
        assertThrows(ValueConversionException.class, () -> map.getInt("missing"));
    }

    @Test
    void anExistingFieldKeepsItsTypeAndRefusesWhatDoesNotFit() {
        // Names and values are given as parallel arrays, so field "b" starts as a BYTE.
        MapParameterValueImpl map = new MapParameterValueImpl(new String[] { "b" },
                new SimpleParameterValue[] { SimpleParameterValueFactory.newValue((byte) 1) });
        // setInt converts into the field's existing type: 100 fits in a byte (-128 to 127), so it
        // is stored and the type stays BYTE.
        map.setInt("b", 100);
        assertEquals(ValueType.BYTE, map.getValueType("b"));
        assertEquals(100, map.getByte("b"));
        // 300 is outside the byte range, and "x" is not a number, so both setters throw.
        assertThrows(ValueConversionException.class, () -> map.setInt("b", 300));
        assertThrows(ValueConversionException.class, () -> map.setString("b", "x"));
    }

    @Test
    void anImmutableValueRefusesChangesAndGivesIndependentMutableCopies() {
        MapParameterValue map = MapParameterValueFactory.newValue();
        map.setInt("n", 1);
        ((MapParameterValueImpl) map).setInts("v", new int[] { 1, 2 });
        map.makeImmutable();
        assertThrows(IllegalStateException.class, () -> map.setInt("n", 2));
        // Freezing reaches the nested array value too, not only the map's own setters.
        assertThrows(IllegalStateException.class, () -> map.get("v").setInt(0, 5));

        // The copy shares nothing the test can see: changing its "n" and its nested array leaves
        // the frozen original at 1.
        MapParameterValue copy = map.makeMutable();
        copy.setInt("n", 2);
        copy.get("v").setInt(0, 5);
        assertNotSame(map, copy);
        assertEquals(1, map.getInt("n"));
        assertEquals(1, map.get("v").getInt(0));
        assertEquals(5, copy.get("v").getInt(0));
    }
}
