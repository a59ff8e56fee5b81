/*
 * Mouse listener that moves keyboard focus to the component that was pressed or released. Events
 * whose source is not a Component are ignored.
 */
package cern.accsoft.gui.frame.spi.util;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class FocusHandler extends MouseAdapter {
    @Override
    public void mousePressed(MouseEvent evt) {
        requestFocus(evt);
    }

    @Override
    public void mouseReleased(MouseEvent evt) {
        requestFocus(evt);
    }

    private void requestFocus(MouseEvent e) {
        Object obj = e.getSource();
        if (obj instanceof Component) {
            ((Component) obj).requestFocusInWindow();
        }
    }
}
