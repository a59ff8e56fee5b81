/*
 * Checks HtmlReaderPanel's back history when a URL filter is set after browsing. The panel loads
 * one temporary page, follows a link to a second page, and then limits the filter to the second
 * page's URL. Clicking back must then leave the back button disabled, and a further click must not
 * throw. Page loading is asynchronous, so the test polls the buttons' enabled state before acting.
 */
package cern.accsoft.gui.beans;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HtmlReaderPanelTest {

    @Test
    void backToAPageNoLongerAllowedLeavesNothingToGoBackTo(@TempDir Path dir) throws Exception {
        Path first = Files.writeString(dir.resolve("first.html"), "<html><body>first</body></html>");
        Path second = Files.writeString(dir.resolve("second.html"), "<html><body>second</body></html>");
        HtmlReaderPanel panel = new HtmlReaderPanel(first.toUri().toString());
        // the tool bars sit in the panel's first child, the page in the scroll pane after it
        Container buttons = (Container) ((Container) panel.getComponent(0)).getComponent(0);
        AbstractButton back = (AbstractButton) buttons.getComponent(0);
        // The abort button is enabled while a page is loading, so its state shows when the load
        // has finished.
        AbstractButton abort = (AbstractButton) buttons.getComponent(2);
        // Waits for the first page to finish loading before a link is followed.
        waitFor(() -> !abort.isEnabled());

        JEditorPane page = (JEditorPane) ((JScrollPane) panel.getComponent(1)).getViewport().getView();
        // An ACTIVATED hyperlink event is handled as a user click on a link to the second page.
        page.fireHyperlinkUpdate(new HyperlinkEvent(page, HyperlinkEvent.EventType.ACTIVATED, second.toUri().toURL()));
        // Back becomes enabled once the second page is in the history.
        waitFor(back::isEnabled);

        panel.setUrlFilter(second.toUri().toString());
        back.doClick();
        assertFalse(back.isEnabled());
        // A click on a disabled back button must leave the panel unchanged and throw nothing.
        back.doClick();
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, and returns quietly on timeout so the
     * next assertion reports the failure.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }
}
