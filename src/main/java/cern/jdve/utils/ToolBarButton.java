/*
 * Wraps a button in a panel and opens the given popup menu at the click position. The menu opens
 * when the button is pressed with the popup trigger or with the third mouse button.
 */
package cern.jdve.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * A toolbar button with a popup menu of options opened by a right click.
 */
public class ToolBarButton extends JPanel {
    private static final long serialVersionUID = 1L;
    private final AbstractButton button;

    public ToolBarButton(AbstractButton button, JPopupMenu popup) {
        this.button = button;
        // The panel is not opaque, so the toolbar background shows around the button.
        setOpaque(false);
        add(button);
        button.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Checking both covers platforms that do not report the popup trigger on press,
                // since isPopupTrigger depends on the platform.
                if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
                    popup.show(button, e.getX(), e.getY());
                }
            }
        });
    }
}
