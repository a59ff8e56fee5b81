package cern.accsoft.gui.frame.spi.decorator;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Paints the border of a button only while the mouse hovers over it or while it is selected.
 */
public class CoolButtonDecorator {

    /**
     * Nothing holds a reference to the decorator; it stays alive only through the listeners it
     * registers on the button.
     */
    private AbstractButton button;
    private boolean isToogleButton = false;

    private CoolButtonDecorator(AbstractButton btn) {
        button = btn;
        button.setBorderPainted(false);
        // Only toggle buttons keep their border after the mouse leaves, and only while they are
        // selected.
        if (button instanceof JToggleButton) {
            isToogleButton = true;
        }

        button.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent evt) {
                button.setBorderPainted(true);
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                // hide the border when the mouse leaves, unless it is a selected toggle button
                if (!isToogleButton || (!((JToggleButton) button).isSelected())) {
                    button.setBorderPainted(false);
                }
            }
        });
        button.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Any state change, including rollover or press, resets the border to the selected
                // state.
                if (button.isSelected()) {
                    button.setBorderPainted(true);
                } else {
                    button.setBorderPainted(false);
                }
            }
        });
    }

    /**
     * Call once per button, because each call adds another mouse listener and another change
     * listener.
     */
    public static void decorate(AbstractButton btn) {
        new CoolButtonDecorator(btn);
    }

}
