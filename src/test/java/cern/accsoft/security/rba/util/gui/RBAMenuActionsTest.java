/*
 * Checks that entering "test-explicit" in the dialog shown by RBAMenuActions.setContextName sets
 * the controller's login policy to EXPLICIT. The action runs on its own thread so the test can
 * drive the dialog meanwhile. The test polls the open windows for a showing JDialog, fills its
 * text field and clicks OK on the event thread, then joins the action thread before reading the
 * policy. It is skipped on a headless system.
 */
package cern.accsoft.security.rba.util.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import cern.accsoft.security.rba.login.LoginPolicy;
import cern.accsoft.security.rba.spi.Configuration;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class RBAMenuActionsTest {

    @Test
    void aContextNameOfTheLoginConfigurationSetsItsPolicy() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        // The TEST setup is selected through a system property set before the controller is built.
        System.setProperty(Configuration.SYSTEM_PROPERTY_RBAC_SETUP, "TEST");
        RBAController controller = new RBAController(RBAIntegratorContextBuilder.newInstance()
                .setCredentialsCallback(new CredentialsCallback() {
                    @Override
                    public char[] getUserPassword() {
                        return new char[0];
                    }

                    @Override
                    public String getUserName() {
                        return "";
                    }
                }).buildContext());
        Thread dialog = new Thread(new RBAMenuActions(controller)::setContextName);
        dialog.start();

        JDialog shown = null;
        // Polls every 100 ms for up to 100 tries, about ten seconds; if no dialog appears, shown
        // stays null.
        for (int i = 0; i < 100 && shown == null; i++) {
            Thread.sleep(100);
            shown = (JDialog) Arrays.stream(Window.getWindows())
                    .filter(w -> w instanceof JDialog && w.isShowing()).findFirst().orElse(null);
        }
        JDialog input = shown;
        // The dialog is changed on the event thread, as Swing requires.
        SwingUtilities.invokeAndWait(() -> {
            find(input, JTextField.class, null).setText("test-explicit");
            find(input, JButton.class, "OK").doClick();
        });
        // The timeout keeps a dialog that stays open from hanging the test.
        dialog.join(10000);

        assertEquals(LoginPolicy.EXPLICIT, controller.getLoginPolicy());
    }

    private static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (Component c : container.getComponents()) {
            // When a text is given the component is cast to JButton, so a text should only be
            // passed when searching for buttons.
            if (type.isInstance(c) && (text == null || text.equals(((JButton) c).getText()))) {
                return type.cast(c);
            }
            T found = c instanceof Container ? find((Container) c, type, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
