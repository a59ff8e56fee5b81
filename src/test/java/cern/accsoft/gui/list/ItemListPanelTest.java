/*
 * Checks ItemListPanel's delayed filtering: typed text filters the items after a delay, and
 * clearing the filter or making it invalid before the delay ends shows every item again. Typing is
 * simulated on the event thread by setting the field's text and handing a key-released event to
 * its listeners. The visible count is read after waiting three filter periods.
 */
package cern.accsoft.gui.list;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ItemListPanelTest {

    /**
     * Searches depth first and returns the first JTextField found, or null.
     */
    private static JTextField findField(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextField) {
                return (JTextField) child;
            }
            if (child instanceof Container) {
                JTextField found = findField((Container) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void type(JTextField field, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            field.setText(text);
            // Only key-released is delivered, with undefined key code and character, so the
            // listeners must react to the field's text rather than to the key.
            KeyEvent released = new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_UNDEFINED, KeyEvent.CHAR_UNDEFINED);
            for (KeyListener listener : field.getKeyListeners()) {
                listener.keyReleased(released);
            }
        });
    }

    private static int visibleAfterTheDelay(ItemListPanel panel) throws Exception {
        // Waiting three filter periods gives the delayed update time to run; the test depends on
        // timing.
        Thread.sleep(3 * ItemListPanel.ITEMLIST_FILTER_UPDATE_PERIOD_DEFAULT);
        int[] count = new int[1];
        // The one-element array carries the count out of the lambda, because a lambda cannot
        // assign a local variable.
        SwingUtilities.invokeAndWait(() -> count[0] = panel.getVisibleValuesCount());
        return count[0];
    }

    @Test
    void aFilterClearedOrMadeInvalidBeforeTheDelayShowsAllItems() throws Exception {
        ItemListPanel panel = new ItemListPanel(new SimpleListModelImplementation<String>(), "items", false, true);
        panel.setSourceItems(new Object[] { "RB.A12", "RCBXH1.R5", "RQTF.A12B1" });
        JTextField field = findField(panel);

        type(field, "RQ");
        // Only "RQTF.A12B1" contains "RQ".
        assertEquals(1, visibleAfterTheDelay(panel));

        type(field, "RB");
        // Both texts are typed within one delay, and the empty one, which comes last, decides the
        // result.
        type(field, "");
        assertEquals(3, visibleAfterTheDelay(panel));

        type(field, "RB");
        // "RB[" has an unclosed bracket; as the last filter it leaves all three items shown rather
        // than none.
        type(field, "RB[");
        assertEquals(3, visibleAfterTheDelay(panel));
    }
}
