/*
 * Checks that WheelSwitch.setValue rounds to the digits its format allows and clamps to the
 * minimum and maximum. Listeners are told the stored value, flagged as a software update.
 */
package cern.accsoft.gui.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class WheelSwitchTest {

    @Test
    void aValueIsRoundedToTheFormatAndKeptWithinTheBounds() {
        WheelSwitch ws = new WheelSwitch();
        ws.setFormat("-00.0");
        ws.setMinValue(-5);
        ws.setMaxValue(50);
        List<Double> told = new ArrayList<Double>();
        ws.addWSListener(e -> {
            assertEquals(WSEvent.SOFTWARE_UPDATE, e.getModifier());
            told.add(e.getValue());
        });

        // "-00.0" keeps one decimal, so 12.34 becomes 12.3; then 99 is above max 50 and becomes
        // 50.0, and -7 is below min -5 and becomes -5.0.
        ws.setValue(12.34);
        ws.setValue(99);
        ws.setValue(-7);
        assertEquals(List.of(12.3, 50.0, -5.0), told);
        assertEquals(-5.0, ws.getValue());
    }

    @Test
    void aFormatWithoutDecimalPointRoundsToAnInteger() {
        WheelSwitch ws = new WheelSwitch();
        ws.setFormat("000");
        List<Double> told = new ArrayList<Double>();
        ws.addWSListener(e -> told.add(e.getValue()));

        // "000" has no decimal point, so 12.6 rounds to 13.0.
        ws.setValue(12.6);
        assertEquals(List.of(13.0), told);
        assertEquals(13.0, ws.getValue());
    }
}
