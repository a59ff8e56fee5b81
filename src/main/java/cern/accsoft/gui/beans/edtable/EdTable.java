package cern.accsoft.gui.beans.edtable;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.nio.charset.StandardCharsets;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A spreadsheet-like table of text {@link Cell}s, each with its own decoration, renderer and editor. Rows and columns
 * can be added and removed, cells cut, copied and pasted as tab separated text (see {@link EdTableModel}).
 */
public class EdTable extends JTable {

    private static final long serialVersionUID = 1L;

    /** The decoration of new cells; a cell painted with another background gets it filled in */
    public Cell.Decoration cellDeco = Cell.Decoration.DEFAULT;

    /** Whether renderers are inset by one pixel so that they leave the grid lines visible */
    public boolean compatibleMagine = true;

    private final EventListenerList edTableListeners = new EventListenerList();

    public EdTable() {
        this(5, 5);
    }

    public EdTable(int rows, int columns) {
        super();
        setModel(new EdTableModel(this, rows, columns, 100));
        setUI(new EdTableUI());
        setAutoResizeMode(AUTO_RESIZE_OFF);
        setCellSelectionEnabled(true);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    public EdTableModel getEdTableModel() {
        return (EdTableModel) getModel();
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        return EdTableRenderer.getInstance();
    }

    public Cell getCellAt(int row, int column) {
        return getEdTableModel().getCellAt(row, column);
    }

    /* ---------------- bean properties ---------------- */

    /** @return the number of rows */
    public int getRow() {
        return getRowCount();
    }

    /** Adds empty rows at the end or removes the last ones until the table has the number of rows. */
    public void setRow(int rows) {
        EdTableModel model = getEdTableModel();
        if (rows > model.getRowCount()) {
            model.addEmptyRows(rows - model.getRowCount());
        } else if (rows < model.getRowCount() && rows >= 0) {
            model.removeRowBetween(rows, model.getRowCount() - 1);
        }
    }

    /** @return the number of columns */
    public int getColumn() {
        return getColumnCount();
    }

    /** Adds empty columns at the end or removes the last ones until the table has the number of columns. */
    public void setColumn(int columns) {
        EdTableModel model = getEdTableModel();
        if (columns > model.getColumnCount()) {
            model.addEmptyColumns(columns - model.getColumnCount());
        } else if (columns < model.getColumnCount() && columns >= 0) {
            model.removeColumnBetween(columns, model.getColumnCount() - 1);
        }
    }

    /** @return the content: a line a row, the values of a row separated by tabs */
    public String getContainString() {
        EdTableModel model = getEdTableModel();
        if (model.getRowCount() == 0 || model.getColumnCount() == 0) {
            return "";
        }
        return model.copyStringFrom(0, model.getRowCount() - 1, 0, model.getColumnCount() - 1);
    }

    /** Replaces the content with the tab and line separated values. */
    public void setContainString(String content) {
        byte[] data = content.getBytes(StandardCharsets.UTF_8);
        getEdTableModel().convertItblToTable(0, 0, data, data.length);
    }

    public int getMinimunColumnWidth() {
        return getEdTableModel().getMinimunColumnWidth();
    }

    public void setMinimunColumnWidth(int width) {
        getEdTableModel().setMinimunColumnWidth(width);
        setCellsDimension();
    }

    /* ---------------- sizes ---------------- */

    public int getColumnSize(int column) {
        return getColumnModel().getColumn(column).getWidth();
    }

    public void setColumnSize(int column, int size) {
        TableColumn tc = getColumnModel().getColumn(column);
        tc.setPreferredWidth(size);
        tc.setWidth(size);
    }

    /**
     * Unless one was set, the preferred size is that of all the cells: the total column width by the row heights.
     * ({@link EdTableUI} asks the table for it.)
     */
    @Override
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        int height = 0;
        for (int r = 0; r < getRowCount(); r++) {
            height += getRowHeight(r);
        }
        return new Dimension(getColumnModel().getTotalColumnWidth(), height);
    }

    /**
     * Keeps every column at least as wide as the minimum column width.
     */
    public void setCellsDimension() {
        int min = getMinimunColumnWidth();
        for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
            TableColumn tc = getColumnModel().getColumn(i);
            if (tc.getMinWidth() != min) {
                tc.setMinWidth(min);
            }
        }
    }

    /**
     * @return the first row, first column, last row and last column of the cells the rectangle touches
     */
    public int[] rowColumnMaxAtRect(Rectangle rect) {
        Point topLeft = rect.getLocation();
        Point bottomRight = new Point(rect.x + rect.width - 1, rect.y + rect.height - 1);
        int firstRow = rowAtPoint(topLeft);
        int lastRow = rowAtPoint(bottomRight);
        int firstCol = columnAtPoint(topLeft);
        int lastCol = columnAtPoint(bottomRight);
        return new int[] { firstRow == -1 ? 0 : firstRow, firstCol == -1 ? 0 : firstCol,
                lastRow == -1 ? getRowCount() - 1 : lastRow, lastCol == -1 ? getColumnCount() - 1 : lastCol };
    }

    /* ---------------- events ---------------- */

    public void addEdTableListener(EdTableListener listener) {
        edTableListeners.add(EdTableListener.class, listener);
    }

    public void removeEdTableListener(EdTableListener listener) {
        edTableListeners.remove(EdTableListener.class, listener);
    }

    /**
     * Tells the listeners that the cell was acted on.
     */
    public void fireEdTableEvent(int row, int column) {
        EdTableEvent event = new EdTableEvent(this, row, column);
        for (EdTableListener l : edTableListeners.getListeners(EdTableListener.class)) {
            l.actionPerformed(event);
        }
    }
}
