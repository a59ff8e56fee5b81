/*
 * Checks that SlidingPanel makes a button panel even for a title given a null panel, reachable by
 * title and by index, and that disabling the sliding panel disables that button panel too.
 */
package cern.accsoft.gui.beans;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

class SlidingPanelTest {

    @Test
    void aTitleAddedWithoutPanelGetsAnEmptyOneThatCanBeDisabled() {
        SlidingPanel sliding = new SlidingPanel();
        sliding.addPanel("Actions", null);

        assertNotNull(sliding.getButtonPanel("Actions"));
        sliding.setEnabled(false);
        assertFalse(sliding.getButtonPanel(0).isEnabled());
    }
}
