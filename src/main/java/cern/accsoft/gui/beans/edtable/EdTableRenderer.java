/*
 * Renders each value through the DefaultTableCellRenderer held in the Cell's decoration, so a
 * cell's appearance travels with the cell. Null and non-Cell values all get one shared label
 * component.
 */
package cern.accsoft.gui.beans.edtable;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class EdTableRenderer implements TableCellRenderer {
    static final Component defaultrenderer = new JLabel("Default Renderer");
    private static EdTableRenderer instance = null;

    public EdTableRenderer() {
    }

    /**
     * Creates the shared instance lazily; the public constructor still allows separate instances.
     */
    public static EdTableRenderer getInstance() {
        if (instance == null)
            instance = new EdTableRenderer();
        return instance;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        if (value == null)
            return defaultrenderer;
        if (value instanceof Cell) {
            DefaultTableCellRenderer def = ((Cell) value).decoC.renderer;
            return def.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
        }

        return defaultrenderer;
    }


}
