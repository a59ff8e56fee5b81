/*
 * Formats numeric cell values with a decimal pattern, right-aligned. It colours the background of
 * unselected cells that a JDVETable reports as highlighted.
 */
package cern.jdve.table;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the numbers of a data table with a decimal pattern; highlighted points get a coloured
 * background.
 */
public class JDVETableRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;
    /**
     * Background for highlighted cells that are not selected.
     */
    private static final Color HIGHLIGHT = new Color(255, 230, 150);
    private final DecimalFormat format;

    public JDVETableRenderer(String pattern) {
        this.format = new DecimalFormat(pattern);
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // Non-numbers, including the null that empty cells carry, show as empty text.
        String text = value instanceof Number ? format.format(((Number) value).doubleValue()) : "";
        // The formatted text goes to the default renderer, which applies the selection colours and
        // the focus border.
        super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
        // Selected cells keep the selection background; the other cells get their background reset
        // on every call because this one component is reused for all cells.
        if (!isSelected) {
            boolean highlighted = table instanceof JDVETable && ((JDVETable) table).isHighlighted(row, column);
            setBackground(highlighted ? HIGHLIGHT : table.getBackground());
        }
        return this;
    }
}
