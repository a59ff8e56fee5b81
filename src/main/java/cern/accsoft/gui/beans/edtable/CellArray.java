package cern.accsoft.gui.beans.edtable;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of an {@link EdTableModel}, by row then column; every row has {@link #getSizeX()} cells.
 */
public class CellArray {

    /**
     * Every inner list has sizeX entries; sizeX is kept apart so the column count survives when
     * there are no rows.
     */
    private final List<List<Cell>> rows = new ArrayList<List<Cell>>();
    /**
     * Runs parallel to rows, index for index; every row insertion and removal updates both lists.
     */
    private final List<Boolean> rowVisible = new ArrayList<Boolean>();
    private int sizeX;

    /** @return the number of columns */
    public int getSizeX() {
        return sizeX;
    }

    /** @return the number of rows */
    public int getSizeY() {
        return rows.size();
    }

    public Cell getCell(int row, int col) {
        // Out of range indexes throw; an empty place returns null.
        return rows.get(row).get(col);
    }

    /**
     * Puts the cell at the place (null leaves the place empty).
     */
    public void setCell(int row, int col, Cell cell) {
        rows.get(row).set(col, cell);
    }

    /**
     * Sets the text of the cell at the place, making the cell if the place is empty.
     */
    public void setCell(int row, int col, String value) {
        Cell cell = getCell(row, col);
        if (cell == null) {
            // A new cell here gets the DEFAULT decoration.
            setCell(row, col, new Cell(value));
        } else {
            cell.value = value;
        }
    }

    /**
     * Inserts a row of empty cells at the index.
     */
    public void addRow(int pos) {
        List<Cell> row = new ArrayList<Cell>(sizeX);
        for (int c = 0; c < sizeX; c++) {
            row.add(new Cell());
        }
        rows.add(pos, row);
        rowVisible.add(pos, Boolean.TRUE);
    }

    /**
     * Inserts a row of cells holding the values at the index; a row longer than the others adds columns.
     */
    public void addRow(Object[] data, int pos) {
        // Columns are added first so every existing row also gets cells; with sizeX 2 and four
        // values, two empty columns are added to all rows.
        while (sizeX < data.length) {
            addColumn(sizeX);
        }
        List<Cell> row = new ArrayList<Cell>(sizeX);
        for (int c = 0; c < sizeX; c++) {
            // Short rows are padded, and null values become "".
            Object v = c < data.length ? data[c] : null;
            row.add(new Cell(v == null ? "" : v.toString()));
        }
        rows.add(pos, row);
        rowVisible.add(pos, Boolean.TRUE);
    }

    public void removeRow(int row) {
        rows.remove(row);
        rowVisible.remove(row);
    }

    /**
     * Inserts a column of empty cells at the index.
     */
    public void addColumn(int pos) {
        for (List<Cell> row : rows) {
            row.add(pos, new Cell());
        }
        sizeX++;
    }

    public void removeColumn(int col) {
        for (List<Cell> row : rows) {
            row.remove(col);
        }
        sizeX--;
    }

    public boolean isRowVisible(int row) {
        return rowVisible.get(row).booleanValue();
    }

    /**
     * Shows or hides the cells of a row.
     */
    public void setRowVisible(int row, boolean visible) {
        rowVisible.set(row, Boolean.valueOf(visible));
        // setCell can leave a place null, so empty places are skipped.
        for (Cell cell : rows.get(row)) {
            if (cell != null) {
                cell.visible = visible;
            }
        }
    }

    /**
     * @return the values, a line a row, separated by tabs
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (List<Cell> row : rows) {
            for (int c = 0; c < row.size(); c++) {
                if (c > 0) {
                    sb.append('\t');
                }
                // Empty places are written as "" and still get their tab.
                sb.append(row.get(c) == null ? "" : row.get(c).toString());
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}
