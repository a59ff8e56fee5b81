package cern.lsa.app.viewer;

import cern.accsoft.commons.value.ImmutableValue;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a value cell by its string form ("Undefined" for an undefined value); other objects by
 * their toString.
 */
public class ValueTableCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // The superclass call sets colours, font and border for selection and focus; only the text
        // is replaced afterwards for values.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value instanceof ImmutableValue) {
            setText(((ImmutableValue) value).getString());
        }
        return this;
    }
}
