/*
 * Checks that fast views opened by toggle buttons exclude each other: selecting the second trigger
 * deselects the first, and reselecting the first deselects the second.
 */
package cern.lsa.app.util.fastview;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

class PanelWithFastViewsTest {

    @Test
    void openingAnotherViewReleasesTheFirstTrigger() {
        // Headless mode lets the components be built and clicked without a display.
        System.setProperty("java.awt.headless", "true");
        PanelWithFastViews pane = new PanelWithFastViews();
        // The pane gets a parent and a 400 by 300 size before any views are added to it.
        new JPanel().add(pane);
        pane.setSize(400, 300);
        JToggleButton first = new JToggleButton("first");
        JToggleButton second = new JToggleButton("second");
        pane.addPanelAsFastView(new JPanel(), "first", first, PanelWithFastViews.POSITION_IS_LEFTMOST_POINT);
        pane.addPanelAsFastView(new JPanel(), "second", second, PanelWithFastViews.DISPLAY_BOTTOM);

        // doClick toggles each button as a user click would and fires its listeners, which is what
        // opens the views.
        first.doClick();
        second.doClick();
        assertFalse(first.isSelected());
        assertTrue(second.isSelected());

        first.doClick();
        assertTrue(first.isSelected());
        assertFalse(second.isSelected());
    }
}
