package cern.accsoft.gui.beans.edtable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * One cell of an {@link EdTable}: its text value, its state and its decoration (colours, font, alignment, borders,
 * renderer and editor).
 */
public class Cell {

    /** The text of the cell */
    public String value;

    /** How the cell looks and is edited */
    public Decoration decoC;

    /** Whether the cell is editable */
    public boolean editable = true;

    /** Whether the cell is painted */
    public boolean visible = true;

    /** State of a cell shown as a radio button */
    public boolean isPushed;

    /** Whether the cell is drawn as having the focus */
    public boolean focus;

    public Cell() {
        this("");
    }

    public Cell(String value) {
        this(value, Decoration.DEFAULT);
    }

    public Cell(String value, Decoration decoration) {
        // Null is stored as "", but the field is public and may be set to null later, hence the
        // check in toString.
        this.value = value == null ? "" : value;
        // Copying the template means changing a field of this cell's decoration leaves the
        // template and other cells as they are.
        this.decoC = new Decoration(decoration);
    }

    @Override
    public String toString() {
        return value == null ? "" : value;
    }

    /**
     * The look of a cell. A new cell copies its decoration from a template, so cells share the template's colour,
     * font, renderer and editor objects until one is replaced.
     */
    public static class Decoration {

        /** The decoration new cells start from */
        public static final Decoration DEFAULT = new Decoration();

        public Color background = Color.WHITE;
        public Color foreground = Color.BLACK;
        public Font font = new Font(Font.DIALOG, Font.PLAIN, 12);
        public String toolTipText;
        public int horizontalAlignment = SwingConstants.LEFT;
        public int verticalAlignment = SwingConstants.CENTER;
        public boolean borderNorth;
        public boolean borderSouth;
        public boolean borderEast;
        public boolean borderWest;
        public DefaultTableCellRenderer renderer;
        public DefaultCellEditor editor;

        /**
         * Only DEFAULT is built from scratch; every other decoration copies one, so cells share
         * DEFAULT's renderer and editor objects unless those are replaced.
         */
        private Decoration() {
            renderer = new TextRenderer();
            editor = new CellEditor();
        }

        public Decoration(Decoration template) {
            background = template.background;
            foreground = template.foreground;
            font = template.font;
            toolTipText = template.toolTipText;
            horizontalAlignment = template.horizontalAlignment;
            verticalAlignment = template.verticalAlignment;
            borderNorth = template.borderNorth;
            borderSouth = template.borderSouth;
            borderEast = template.borderEast;
            borderWest = template.borderWest;
            renderer = template.renderer;
            editor = template.editor;
        }
    }

    /**
     * Shows the text of a cell with its decoration.
     */
    static class TextRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 1L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            // The superclass sets the text from Cell.toString() and the selection colours.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // Values that are not cells keep the plain look.
            if (value instanceof Cell) {
                Decoration d = ((Cell) value).decoC;
                setFont(d.font);
                setToolTipText(d.toolTipText);
                setHorizontalAlignment(d.horizontalAlignment);
                setVerticalAlignment(d.verticalAlignment);
                // Selected cells keep the table's selection colours set above.
                if (!isSelected) {
                    setBackground(d.background);
                    setForeground(d.foreground);
                }
            }
            return this;
        }
    }
}
