/*
 * Builds the demo GUIApplication, finds its first JList and JTable by walking the component tree,
 * and selects the "BTV" type so that the table lists three devices. It then checks that the
 * table's "delete" action removes the two selected rows and leaves the third in place.
 */
package cern.accsoft.gui.demo.frame;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.JList;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class GUIApplicationTest {

    @Test
    void theDeleteActionRemovesTheSelectedDevicesFromTheTable() {
        GUIApplication app = new GUIApplication();
        JList<?> types = find(app, JList.class);
        JTable devices = find(app, JTable.class);
        // If no entry reads "BTV", nothing is selected and the row count check fails.
        for (int i = 0; i < types.getModel().getSize(); i++) {
            if (types.getModel().getElementAt(i).toString().equals("BTV")) {
                types.setSelectedIndex(i);
            }
        }
        assertEquals(3, devices.getRowCount());
        // The third row's first column is kept to show which row survives.
        String kept = (String) devices.getValueAt(2, 0);

        devices.setRowSelectionInterval(0, 1);
        devices.getActionMap().get("delete").actionPerformed(new ActionEvent(devices, 0, "delete"));

        assertEquals(1, devices.getRowCount());
        assertEquals(kept, devices.getValueAt(0, 0));
    }

    /**
     * Searches depth first and returns the first child of the type, or null; the parent itself is
     * never tested.
     */
    private static <T> T find(Container parent, Class<T> type) {
        for (Component child : parent.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
