/*
 * Checks what ConsoleImpl shows. Messages are formatted through {} placeholders, a throwable is
 * followed by its stack trace, and only the last BUFFER_SIZE messages are kept. The shown text is
 * read from the console's JTextPane on the event thread and compared with getText. A changed
 * settings object takes effect once it is passed back through setSettings.
 */
package cern.accsoft.gui.frame.spi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.accsoft.gui.frame.Console;

import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

class ConsoleImplTest {

    /**
     * invokeAndWait runs after any events already queued, so pending updates are in the document
     * before it is read. The one-element array carries the text out of the lambda.
     */
    private static String shown(ConsoleImpl console) throws Exception {
        String[] text = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                Document d = ((javax.swing.JTextPane) findTextPane(console)).getDocument();
                text[0] = d.getText(0, d.getLength());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return text[0];
    }

    /**
     * Searches depth-first and returns the first JTextPane found, or null if the tree has none.
     */
    private static java.awt.Component findTextPane(java.awt.Container c) {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof javax.swing.JTextPane) {
                return child;
            }
            if (child instanceof java.awt.Container) {
                java.awt.Component found = findTextPane((java.awt.Container) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void showsTheLoggedMessagesFormattedWithTheirThrowable() throws Exception {
        ConsoleImpl console = new ConsoleImpl();
        // Timestamps are turned off so the text can be compared exactly.
        console.getSettings().setBoolean(Console.TIMESTAMP_ENABLED, false);
        console.info("value {} of {}", 1, "x");
        console.error("failed", new IllegalStateException("boom"));

        String text = shown(console);
        // The placeholders are filled in order: "value {} of {}" with 1 and "x" gives "value 1 of
        // x". The throwable follows its message, with "   at " frame lines.
        assertTrue(text.startsWith("value 1 of x\nfailed\njava.lang.IllegalStateException: boom\n   at "), text);
        assertEquals(text, console.getText(false));
    }

    @Test
    void keepsOnlyTheLastMessagesOfTheBufferSizeAndFiltersByLevel() throws Exception {
        ConsoleImpl console = new ConsoleImpl();
        console.getSettings().setBoolean(Console.TIMESTAMP_ENABLED, false);
        // With a buffer of 3, only the last three of m1 to m5 and w6 remain.
        console.getSettings().setInt(Console.BUFFER_SIZE, 3);
        for (int i = 1; i <= 5; i++) {
            console.info("m" + i);
        }
        console.warn("w6");
        assertEquals("m4\nm5\nw6\n", shown(console));

        console.getSettings().setBoolean(Console.INFO_ENABLED, false);
        // Passing the settings back applies the INFO filter, which also hides the info messages
        // already shown and leaves only w6.
        console.setSettings(console.getSettings());
        assertEquals("w6\n", shown(console));
        assertFalse(console.isInfoEnabled());

        // getText(true) returns the text and clears the display, which the empty read after it
        // confirms.
        assertEquals("w6\n", console.getText(true));
        assertEquals("", shown(console));
    }
}
