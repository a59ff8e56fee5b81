/*
 * Checks how SimpleParameterValue converts what it holds between numbers, text, booleans, arrays,
 * two-dimensional arrays and enumerations. Each test creates values through
 * SimpleParameterValueFactory, then reads or writes them in other types, expecting
 * ValueConversionException where a conversion cannot work. The enumeration tests use the Colors
 * type defined below. Its codes are single bits, so a set of items can be written as one number.
 * The type of an untyped value is fixed by the first setter called on it. After that, setters of
 * another shape are refused.
 */
package cern.japc.spi.value;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.japc.Array2D;
import cern.japc.EnumItem;
import cern.japc.EnumItemSet;
import cern.japc.EnumType;
import cern.japc.EnumTypeBitSize;
import cern.japc.SimpleParameterValue;
import cern.japc.ValueConversionException;
import cern.japc.ValueType;
import cern.japc.factory.SimpleParameterValueFactory;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** How simple values convert what they hold: numbers, text, arrays, two-dimensional arrays, enumerations. */
class SimpleValueConversionTest {

    @Test
    void scalarsConvertBetweenNumbersTextAndBooleans() {
        SimpleParameterValue text = SimpleParameterValueFactory.newValue("12.5");
        assertEquals(12.5, text.getDouble());
        // Text "12.5" parses to 12.5 and is rounded, not truncated, when read as an int, which
        // gives 13.
        assertEquals(13, text.getInt());
        assertThrows(ValueConversionException.class, () -> SimpleParameterValueFactory.newValue("abc").getDouble());

        SimpleParameterValue flag = SimpleParameterValueFactory.newValue(true);
        assertEquals(1, flag.getInt());
        // A non-zero double such as 0.5 reads as true, and true reads as the int 1.
        assertTrue(SimpleParameterValueFactory.newValue(0.5).getBoolean());
        // 1e10 is above the largest int (2147483647), so the read throws instead of wrapping.
        assertThrows(ValueConversionException.class, () -> SimpleParameterValueFactory.newValue(1e10).getInt());
        // A scalar cannot be read as an array.
        assertThrows(ValueConversionException.class, () -> SimpleParameterValueFactory.newValue(1).getDoubles());
    }

    @Test
    void anUntypedValueTakesTheTypeOfTheFirstValueSet() {
        SimpleParameterValue value = SimpleParameterValueFactory.newValue();
        assertEquals(ValueType.UNDEFINED, value.getValueType());
        // The value starts UNDEFINED, and this first setter makes it a LONG_ARRAY of length 3.
        value.setLongs(new long[] { 5, 6, 7 });
        assertEquals(ValueType.LONG_ARRAY, value.getValueType());
        assertEquals(3, value.getLength());
        // Reads the elements at indices 1 and 2, converted to doubles: {6, 7}.
        assertArrayEquals(new double[] { 6, 7 }, value.getDoubles(1, 2));
        // Once the value is an array, a scalar setter is refused.
        assertThrows(ValueConversionException.class, () -> value.setInt(1));
    }

    @Test
    void twoDimensionalArraysKeepTheirShape() {
        // Six flat elements with dimensions {2, 3} give 2 rows of 3, so row 1 is {4, 5, 6}.
        SimpleParameterValue value = SimpleParameterValueFactory.newValue(new int[] { 1, 2, 3, 4, 5, 6 }, new int[] { 2, 3 });
        assertEquals(ValueType.INT_ARRAY_2D, value.getValueType());
        assertEquals(2, value.getRowCount());
        assertEquals(3, value.getColumnCount());
        Array2D array = assertInstanceOf(Array2D.class, value.getObject());
        assertArrayEquals(new double[] { 4, 5, 6 }, array.getDoubleArray2D()[1]);
        // Three elements cannot fill a 2 by 2 shape (4 elements), so the setter throws.
        assertThrows(ValueConversionException.class, () -> value.setInts2D(new int[] { 1, 2, 3 }, new int[] { 2, 2 }));
    }

    @Test
    void enumerationsConvertThroughCodesAndSymbols() {
        Colors colors = new Colors();
        SimpleParameterValue value = SimpleParameterValueFactory.newValue(ValueType.ENUM, colors);
        // The symbol "BLUE" is stored as its code 4, and code 2 reads back as "GREEN".
        value.setString("BLUE");
        assertEquals(4, value.getLong());
        value.setLong(2);
        assertEquals("GREEN", value.getString());
        // No item has code 3, so the write is refused.
        assertThrows(ValueConversionException.class, () -> value.setLong(3));

        SimpleParameterValue set = SimpleParameterValueFactory.newValue(ValueType.ENUM_SET, colors);
        // 5 is 1 | 4, so the set holds RED and BLUE but not GREEN.
        set.setLong(5);
        EnumItemSet items = set.getEnumItemSet();
        assertTrue(items.contains(colors.valueOf("RED")));
        assertFalse(items.contains(colors.valueOf("GREEN")));
        // 8 matches no item's bit, so the write is refused.
        assertThrows(ValueConversionException.class, () -> set.setLong(8));
    }

    /** An enumeration of three colours whose codes are single bits. */
    private static final class Colors implements EnumType {
        /**
         * LinkedHashSet keeps the insertion order, so values() and valueStrings() list RED, GREEN,
         * BLUE.
         */
        private final Set<EnumItem> items = new LinkedHashSet<>();

        /**
         * Each code is a different single bit (1, 2, 4), so any combination of items has one
         * distinct sum.
         */
        Colors() {
            items.add(new Color("RED", 1));
            items.add(new Color("GREEN", 2));
            items.add(new Color("BLUE", 4));
        }

        @Override
        public String getName() {
            return "Colors";
        }

        @Override
        public EnumTypeBitSize getBitSize() {
            return EnumTypeBitSize.INT;
        }

        @Override
        public Set<EnumItem> values() {
            return items;
        }

        @Override
        public Collection<String> valueStrings() {
            return items.stream().map(EnumItem::getString).collect(Collectors.toList());
        }

        @Override
        public EnumItem valueOf(long code) {
            // Returns null when no item has the code, for example 3.
            return items.stream().filter(i -> i.getCode() == code).findFirst().orElse(null);
        }

        @Override
        public EnumItem valueOf(String symbol) {
            // Returns null when no item has the symbol; matching is exact and case-sensitive.
            return items.stream().filter(i -> i.getString().equals(symbol)).findFirst().orElse(null);
        }

        /**
         * Color is an inner class, not a static one, so each item can return the Colors instance
         * that created it as its enum type.
         */
        private final class Color implements EnumItem {
            private final String symbol;
            private final long code;

            Color(String symbol, long code) {
                this.symbol = symbol;
                this.code = code;
            }

            @Override
            public EnumType getEnumType() {
                return Colors.this;
            }

            @Override
            public long getCode() {
                return code;
            }

            @Override
            public String getString() {
                return symbol;
            }
        }
    }
}
