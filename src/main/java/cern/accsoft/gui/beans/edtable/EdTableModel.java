/*
 * Holds a spreadsheet-like grid for a JTable. Cell objects live in a CellArray whose height gives
 * the row count, while the list of header names alone gives the column count, so column changes
 * must update both together before firing a model event. The attached table supplies the row and
 * column selection models that drive cut, copy, paste and the selection-based insert and remove
 * operations, and it receives each cell's editor when editability is checked. Text exchanged with
 * the grid uses a tab between columns and a newline between rows, both in the copy methods and in
 * the parsing done by paste and convertItblToTable. The reComposeTableModel overloads rebuild the
 * whole grid after clearing it with removeAllRowColumn.
 */
package cern.accsoft.gui.beans.edtable;

import java.awt.Rectangle;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public class EdTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 3200407012726096875L;

	private int minimunColumnWidth = 0;

	/**
	 * Source of the row and column selections and target of setDefaultEditor; setColumnName casts
	 * it to EdTable.
	 */
	private JTable table = null;

	/**
	 * Header names; their count is the column count reported to JTable, and index i must stay
	 * aligned with column i of the array.
	 */
	private ArrayList<String> nameColumn = new ArrayList<String>(10);

	private CellArray array = new CellArray();

	/**
	 * When false, only cells whose editor is a CellEditor are vetoed; other cells still follow
	 * their own editable flag.
	 */
	private boolean editable = true;


	public EdTableModel(JTable tbl, String[] Names, int[] size, Object[][] data) {
		table = tbl;
		composeTableModel(Names, size, data);
	}

	/**
	 * Builds a row by column grid of empty strings under single-space headers.
	 */
	public EdTableModel(javax.swing.JTable tbl, int row, int column, int width) {
		table = tbl;
		String[] name = new String[column];
		int[] size = new int[column];
		Object[][] data = new Object[row][column];
		for (int c = 0; c < column; c++) {
			name[c] = " ";
			size[c] = width;
			for (int r = 0; r < row; r++)
				data[r][c] = "";
		}
		composeTableModel(name, size, data);
	}

	private void composeTableModel(String[] Names, int[] size, Object[][] data) {
		reComposeTableModel(Names, size, data);
	}

	/**
	 * Grows from a single cell, so a size of 0 still yields one row and one column. For example,
	 * row 3 and col 2 give the first cell, then two rows appended after the last row, then one
	 * column inserted after column 0.
	 */
	public void reComposeTableModel(int row, int col) {
		if ((row < 0) || (col < 0)) {
			return;
		}
		removeAllRowColumn();
		createOneRowColumn();
		for (int r = 1; r < row; r++) {
			insertEmptyRow(1, getRowCount() - 1);
		}
		for (int c = 1; c < col; c++) {
			insertEmptyColumn(1, c - 1, 100);
		}
		fireTableStructureChanged();
	}

	/**
	 * Each data[j] becomes row j under blank headers, so data must hold at least rowLen rows.
	 */
	public void reComposeTableModel(Object[][] data, int rowLen, int colLen) {
		removeAllRowColumn();
		for (int i = 0; i < colLen; i++) {
			nameColumn.add(" ");
		}
		for (int j = 0; j < rowLen; j++) {
			insertFullRow(j, 0, data[j]);
		}
		fireTableStructureChanged();
	}

	/**
	 * The column count comes from Names alone; each data row is inserted as given.
	 */
	public void reComposeTableModel(String[] Names, int[] size, Object[][] data) {
		removeAllRowColumn();
		for (int j = 0; j < data.length; j++) {
			insertFullRow(j, 0, data[j]);
		}
		for (int i = 0; i < Names.length; i++) {
			nameColumn.add(Names[i]);
		}
		fireTableStructureChanged();
	}

	private void createOneRowColumn() {
		insertEmptyRow(0, 0);
		insertEmptyColumn(0, 0, 100);
		fireTableRowColumnChanged();
	}

	/**
	 * Blanks each cell whose row and column are both selected. It scans the bounding range so that
	 * gaps in a multi-interval selection keep their values, then clears the selection. Nothing is
	 * removed, and this method fires no event itself.
	 */
	public void cutCells() {
		int startr = table.getSelectionModel().getMinSelectionIndex();
		int stopr = table.getSelectionModel().getMaxSelectionIndex();
		int startc = table.getColumnModel().getSelectionModel().getMinSelectionIndex();
		int stopc = table.getColumnModel().getSelectionModel().getMaxSelectionIndex();
		if ((startr == -1) || (stopr == -1)) {
			return;
		}
		for (int i = stopr; i >= startr; i--) {
			if (table.getSelectionModel().isSelectedIndex(i)) {
				for (int j = stopc; j >= startc; j--) {
					if (table.getColumnModel().getSelectionModel().isSelectedIndex(j)) {
						array.setCell(i, j, "");
					}
				}
			}
		}
		table.clearSelection();
	}

	public void cleanCellsFrom(int startr, int stopr, int startc, int stopc) {
		for (int i = stopr; i >= startr; i--) {
			for (int j = stopc; j >= startc; j--) {
				array.setCell(i, j, "");
			}
		}
	}

	/**
	 * Within the selected range a tab follows every column except the last, even an unselected
	 * one. A newline ends every row of the range, so skipped rows appear as empty lines. For
	 * example, rows 1..2 and columns 0..1 all selected give a, tab, b, newline, c, tab, d,
	 * newline. Returns null when no row is selected.
	 */
	public String copyCell() {
		int startr = table.getSelectionModel().getMinSelectionIndex();
		int stopr = table.getSelectionModel().getMaxSelectionIndex();
		int startc = table.getColumnModel().getSelectionModel().getMinSelectionIndex();
		int stopc = table.getColumnModel().getSelectionModel().getMaxSelectionIndex();
		if ((startr == -1) || (stopr == -1)) {
			return null;
		}

		String st = new String();
		st = "";

		for (int i = startr; i <= stopr; i++) {
			if (table.getSelectionModel().isSelectedIndex(i)) {
				for (int j = startc; j <= stopc; j++) {
					if (table.getColumnModel().getSelectionModel().isSelectedIndex(j)) {
						st = st + array.getCell(i, j).toString();
					}
					if (j != stopc) {
						st = st + "\t";
					}
				}
			}
			st = st + "\n";
		}
		return st;
	}

	/**
	 * Width and height are index differences, not counts: one selected cell gives width 0 and
	 * height 0, the same value returned for an empty selection.
	 */
	public Rectangle getSelectedCells() {
		int startr = table.getSelectionModel().getMinSelectionIndex();
		int stopr = table.getSelectionModel().getMaxSelectionIndex();
		int startc = table.getColumnModel().getSelectionModel().getMinSelectionIndex();
		int stopc = table.getColumnModel().getSelectionModel().getMaxSelectionIndex();
		if ((startr == -1) || (stopr == -1)) {
			return new Rectangle(0, 0, 0, 0);
		}

		return new Rectangle(startc, startr, stopc - startc, stopr - startr);
	}

	/**
	 * Uses the same layout as copyCell over an inclusive range, ignoring the selection.
	 */
	public String copyStringFrom(int startr, int stopr, int startc, int stopc) {
		String st = new String();
		st = "";
		for (int i = startr; i <= stopr; i++) {
			for (int j = startc; j <= stopc; j++) {
				st = st + array.getCell(i, j).toString();
				if (j != stopc)
					st = st + "\t";
			}
			st = st + "\n";
		}
		return st;
	}

	/**
	 * Anchors the paste at the top-left of the selection and does nothing without one.
	 */
	public void pasteCell(String data) {

		int row = table.getSelectionModel().getMinSelectionIndex();
		int col = table.getColumnModel().getSelectionModel().getMinSelectionIndex();
		if ((row == -1) || (col == -1)) {
			return;
		}
		pasteStringToCells(row, col, data);
	}

	/**
	 * A field is committed only when its tab or newline is reached; empty fields leave the
	 * existing cell untouched. Text after the final separator is not written, so pasting a TAB b
	 * NEWLINE c at (0,0) sets only (0,0) and (0,1).
	 */
	public void pasteStringToCells(int row, int col, String data) {
		int r = row;
		int c = col;
		int colmax = col;
		boolean f = false;
		String ln = new String("");
		for (int i = 0; i < data.length(); i++) {
			char ch = data.charAt(i);
			if ((ch == '\t') || (ch == '\n')) {
				// Each separator moves the write position by at most one column or one row, so
				// appending a single column or row here keeps it inside the grid.
				if (c > getColumnCount() - 1) {
					colmax++;
					insertEmptyColumn(1, getColumnCount() - 1, 5);
				}
				if (r > getRowCount() - 1) {
					insertEmptyRow(1, getRowCount() - 1);
				}
				if (f) {
					array.setCell(r, c, ln);
				}
				f = false;
				ln = "";
				if (ch == '\t') {
					c++;
				}
				if (ch == '\n') {
					c = col;
					r++;
				}
			} else {
				f = true;
				ln = ln + ch;
			}
		}
	}

	/**
	 * Keeps the columns but leaves one fresh empty row. The new row is appended first, then every
	 * earlier row is removed from the bottom up so the remaining indices stay valid.
	 */
	public void setToMiniRow() {
		insertEmptyRow(1, getRowCount() - 1);
		for (int r = getRowCount() - 2; r >= 0; r--) {
			array.removeRow(r);
		}
		fireTableRowColumnChanged();
	}

	/**
	 * A t of 0 inserts a row and a t of 1 inserts a column. A p of 0 places it before the selected
	 * index and a p of 1 after it; any other t or p does nothing.
	 */
	public void insertEmptyRowOrColumn(int t, int p, int selected) {
		switch (t) {
		case 0:
			if ((p == 0) || (p == 1)) {
				insertEmptyRow(p, selected);
			}
			break;
		case 1:
			if ((p == 0) || (p == 1)) {
				insertEmptyColumn(p, selected, 100);
			}
			break;

		}
	}

	public void addEmptyRows(int number) {
		int first = array.getSizeY();
		for (int i = 0; i < number; i++) {
			int pos = array.getSizeY();
			array.addRow(pos);
		}
		int last = array.getSizeY();
		fireTableRowsInserted(first, last);
	}

	/**
	 * A pos of -1 (nothing selected) means the end for mode 1 and the start for mode 0. Otherwise
	 * mode 0 inserts before pos and mode 1 after it; for example, pos 2 with mode 1 inserts at 3.
	 */
	protected void insertEmptyRow(int mode, int pos) {
		pos = ((pos == -1) ? ((mode == 1) ? array.getSizeY() : 0) : pos + mode);
		array.addRow(pos);
		fireTableRowsInserted(pos, pos);
	}

	/**
	 * Applies the same position rule to the header list, then inserts the header and the array
	 * column at one index to keep them aligned.
	 */
	protected void insertEmptyColumn(int mode, int pos, int size) {
		pos = ((pos == -1) ? ((mode == 1) ? nameColumn.size() : 0) : pos + mode);
		nameColumn.add(pos, " ");
		array.addColumn(pos);
		fireTableRowColumnChanged();
	}

	/**
	 * Appends at the array's width. If the header list is shorter than that width, the indexed add
	 * throws and the header goes to index 0 instead.
	 */
	public void addEmptyColumns(int number) {
		for (int i = 0; i < number; i++) {
			int pos = array.getSizeX();
			try {
				nameColumn.add(pos, " ");
			} catch (Exception ex) {
				nameColumn.add(0, " ");
			}
			array.addColumn(pos);
		}
		fireTableRowColumnChanged();
	}

	private void insertFullRow(int pos, int mode, Object[] data) {
		pos = ((pos == -1) ? ((mode == 1) ? array.getSizeY() : 0) : pos + mode);
		array.addRow(data, pos);
		fireTableRowsInserted(pos, pos);
	}

	/**
	 * JTable treats a HEADER_ROW event as a structure change, so it rebuilds its view of the
	 * columns.
	 */
	public void fireTableRowColumnChanged() {
		fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
	}

	public void setToMiniRowColumn() {
		removeAllRowColumn();
		createOneRowColumn();
	}

	/**
	 * Nulls each cell first, then drops columns and rows from the highest index down so that no
	 * removal shifts an index still to be visited.
	 */
	public void removeAllRowColumn() {
		for (int c = 0; c < getColumnCount(); c++) {
			for (int r = 0; r < getRowCount(); r++) {
				setCellAt(r, c, null);
			}
		}

		for (int c = nameColumn.size() - 1; c >= 0; c--) {
			array.removeColumn(c);
			nameColumn.remove(c);
		}

		for (int r = getRowCount() - 1; r >= 0; r--) {
			array.removeRow(r);
		}

		fireTableStructureChanged();
	}

	/**
	 * Removes the whole span from the lowest to the highest selected row, including unselected
	 * rows in between. Returns false when nothing is selected.
	 */
	public boolean removeRow(javax.swing.ListSelectionModel model) {
		int start = model.getMinSelectionIndex();
		int stop = model.getMaxSelectionIndex();
		if ((start != -1) && (stop != -1)) {
			removeRowBetween(start, stop);
			return true;
		}
		return false;
	}

	/**
	 * Works bottom-up so the indices still to be removed do not shift, and clears each row's cells
	 * before removing the row.
	 */
	public void removeRowBetween(int firstRow, int lastRow) {
		for (int r = lastRow; r >= firstRow; r--) {
			for (int c = 0; c < getColumnCount(); c++) {
				setCellAt(r, c, null);
			}
			array.removeRow(r);
		}
		fireTableRowsDeleted(firstRow, lastRow);
	}

	/**
	 * Inserts a single empty row before the first selected row.
	 */
	public boolean insertRowAbove(javax.swing.ListSelectionModel model) {
		int start = model.getMinSelectionIndex();
		int stop = model.getMaxSelectionIndex();
		if ((start != -1) && (stop != -1)) {
			insertEmptyRow(0, start);
			return true;
		}
		return false;
	}

	public boolean removeCol(javax.swing.ListSelectionModel model) {
		int start = model.getMinSelectionIndex();
		int stop = model.getMaxSelectionIndex();
		if ((start != -1) && (stop != -1)) {
			removeColumnBetween(start, stop);
			return true;
		}
		return false;
	}

	/**
	 * Removes the header and the array column together so they stay aligned.
	 */
	public void removeColumnBetween(int firstCol, int lastCol) {
		for (int c = lastCol; c >= firstCol; c--) {
			for (int r = 0; r < getRowCount(); r++) {
				setCellAt(r, c, null);
			}
			array.removeColumn(c);
			nameColumn.remove(c);
		}
		fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
	}

	public String getColumnName(int col) {
		return nameColumn.get(col);
	}

	/**
	 * Replacing a header fires a structural event that can rebuild the table's columns, so the
	 * current widths are read through EdTable first and reapplied afterwards. Out-of-range columns
	 * and null names are ignored.
	 */
	public void setColumnName(int col, String name) {
		if ((col < array.getSizeX()) && (name != null)) {
			int maxcol = this.getColumnCount();

			int[] size = new int[maxcol];

			for (int i = 0; i < maxcol; i++) {
				size[i] = ((EdTable) table).getColumnSize(i);
			}

			nameColumn.remove(col);
			nameColumn.add(col, name);
			fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));

			for (int i = 0; i < maxcol; i++) {
				((EdTable) table).setColumnSize(i, size[i]);
			}
		}
	}

	public int getRowCount() {
		return array.getSizeY();
	}

	public int getColumnCount() {
		return nameColumn.size();
	}

	/**
	 * Because every column reports String, JTable always asks for the String default editor, which
	 * isCellEditable swaps for each cell.
	 */
	public Class getColumnClass(int c) {
		return String.class;
	}

	/**
	 * JTable calls this before editing, and it installs the cell's own editor as the String
	 * default, so the editor follows the cell being edited. Any runtime failure in the CellEditor
	 * check is swallowed and leaves ok false.
	 */
	public boolean isCellEditable(int row, int col) {
		boolean ok = false;
		try {
			if (array.getCell(row, col).decoC.editor instanceof CellEditor) {
				ok = true;
			}
		} catch (RuntimeException e) {

		}
		if (ok && !this.editable) {
			return false;
		}
		table.setDefaultEditor(String.class, array.getCell(row, col).decoC.editor);
		return array.getCell(row, col).editable;
	}

	/**
	 * First pass only counts rows and columns to size the array, the second fills it; the bytes
	 * are read as UTF-8 text.
	 */
	public void convertItblToTable(int row, int col, byte[] data, int size) {
		String text = new String(data, 0, size, StandardCharsets.UTF_8);
		int r = row;
		int c = col;
		int maxc = col;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if ((ch == '\t') || (ch == '\n')) {
				if (ch == '\t') {
					c++;
					maxc = Math.max(maxc, c);
				}
				if (ch == '\n') {
					c = col;
					r++;
				}
			}
		}

		// The first pass counts rows from the row argument, but the second fills from row 0;
		// columns start at col in both passes. For example, a TAB b NEWLINE c with row 0 and col 0
		// gives a 2 by 2 array with (1,1) left null.
		Object[][] val = new Object[r + 1][maxc + 1];

		String ln = new String("");
		c = col;
		r = 0;
		boolean f = false;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if ((ch == '\t') || (ch == '\n')) {
				if (f) {
					val[r][c] = ln;
				}
				f = false;
				ln = "";
				if (ch == '\t') {
					c++;
				}
				if (ch == '\n') {
					c = col;
					r++;
				}
			} else {
				f = true;
				ln = ln + ch;
			}
		}
		// Unlike pasteStringToCells, this stores the last field even without a closing separator.
		// Text ending in a newline leaves an empty string in an extra final row.
		val[r][c] = ln;
		reComposeTableModel(val, r + 1, maxc + 1);
	}

	public String toString() {
		String ret = new String();
		ret = ret + array.toString();
		return ret;
	}

	public CellArray getCellArray() {
		return array;
	}

	/**
	 * Returns the Cell object itself, which EdTableRenderer unwraps; rows past the end give null,
	 * which the renderer draws with its shared default label.
	 */
	public Object getValueAt(int row, int col) {
		if (row < array.getSizeY()) {
			return array.getCell(row, col);
		} else
			return null;
	}

	public void setMinimunColumnWidth(int b) {
		minimunColumnWidth = b;
	}

	public int getMinimunColumnWidth() {
		return minimunColumnWidth;
	}

	public Cell getCellAt(int r, int c) {
		return array.getCell(r, c);
	}

	public void setCellAt(int r, int c, Cell cell) {
		array.setCell(r, c, cell);
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isRowVisible(int row) {
		return array.isRowVisible(row);
	}

	public void setRowVisible(int row, boolean v) {
		array.setRowVisible(row, v);
	}

}
