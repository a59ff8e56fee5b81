/*
 * Edits a Cell's text in a text field. getTableCellEditorComponent remembers the cell and applies
 * its font and alignment. getCellEditorValue then writes the text back into that cell, so it must
 * follow the first call.
 */
package cern.accsoft.gui.beans.edtable;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Edits the text of a {@link Cell} in a text field; the text is written into the cell when editing stops.
 */
public class CellEditor extends DefaultCellEditor {

    private static final long serialVersionUID = 1L;

    private Cell cell;

    public CellEditor() {
        super(new JTextField());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
            int column) {
        JTextField field = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
        if (value instanceof Cell) {
            cell = (Cell) value;
            field.setFont(cell.decoC.font);
            field.setHorizontalAlignment(cell.decoC.horizontalAlignment);
        } else {
            // Cleared so that a non-Cell value never writes into a previously edited cell.
            cell = null;
        }
        return field;
    }

    @Override
    public Object getCellEditorValue() {
        Object text = super.getCellEditorValue();
        if (cell != null) {
            // Null text is stored as "", as the constructors of Cell do.
            cell.value = text == null ? "" : text.toString();
        }
        return text;
    }
}
