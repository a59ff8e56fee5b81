/*
 * Checks a view that reads and writes named fields of a bit pattern inside a long value, or inside
 * one element of a long array. Each field is built from rows whose third and fourth arguments act
 * as mask and value. An item is written by clearing its mask bits and setting its value.
 */
package cern.japc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.japc.factory.SimpleParameterValueFactory;
import cern.japc.spi.value.BitPatternField;
import cern.japc.spi.value.BitPatternFieldImpl;
import cern.japc.spi.value.BitPatternImpl;

import org.junit.jupiter.api.Test;

/** A bit pattern read and written field by field through a long value or one element of a long array. */
class BitPatternParameterValueViewTest {

    private static BitPattern modeAndState() {
        // Mode uses mask 0x3 with OFF, STANDBY and ON at 0, 1 and 2; State uses mask 0x4 with OK
        // at 0 and FAULT at 4.
        BitPatternFieldImpl.Builder mode = new BitPatternFieldImpl.Builder(false);
        mode.addRow("Mode", "MODE/OFF", "0x3", "0x0", null, null);
        mode.addRow("Mode", "MODE/STANDBY", "0x3", "0x1", null, null);
        mode.addRow("Mode", "MODE/ON", "0x3", "0x2", null, null);
        BitPatternFieldImpl.Builder state = new BitPatternFieldImpl.Builder(false);
        state.addRow("State", "STATE/OK", "0x4", "0x0", null, null);
        state.addRow("State", "STATE/FAULT", "0x4", "0x4", null, null);
        return new BitPatternImpl(new BitPatternField[] { mode.build(), state.build() });
    }

    @Test
    void fieldsAreDecodedAndEncodedInTheValue() {
        BitPatternParameterValueView view = new BitPatternParameterValueView(modeAndState(),
                SimpleParameterValueFactory.newValue(6L));
        // 6 is binary 110: 6 & 0x3 is 2, so MODE is ON, and 6 & 0x4 is 4, so STATE is FAULT; items
        // come back without their field prefix.
        assertEquals("ON", view.getFieldItem("MODE"));
        assertEquals("FAULT", view.getFieldItem("STATE"));
        view.setFieldItem("MODE", "STANDBY");
        // Writing STANDBY clears the mode bits and sets 1: (6 & ~3) | 1 is 5, and the state bit
        // stays set.
        assertEquals(5L, view.getParameterValue().getLong());
    }

    @Test
    void anIndexedWriteChangesOnlyThatElement() {
        BitPatternParameterValueView view = new BitPatternParameterValueView(modeAndState(),
                SimpleParameterValueFactory.newValue(new long[] { 0, 4 }));
        // Element 1 becomes (4 & ~3) | 2, which is 6, while this call leaves element 0 untouched.
        view.setFieldItem(1, "MODE", "ON");
        // setFieldValue takes a raw value instead of an item name: element 0 becomes 0 | 4, which
        // is 4.
        view.setFieldValue(0, "STATE", 4);
        assertArrayEquals(new long[] { 4, 6 }, view.getParameterValue().getLongs());
        assertEquals("FAULT", view.getFieldItem(1, "STATE"));
    }
}
