/*
 * Holds one rendered table of a working set instance: column titles by column index, cells by row
 * index and then column index, and an optional description. Row and column counts and cell lookup
 * go through CellsContainerHelper, with EMPTY_CELL supplied for lookups. toString draws an ASCII
 * grid. It first sizes every column from the string form of its cells, then turns those widths
 * into right-aligning format strings, and finally writes the description, title and data rows
 * between dashed lines of matching length.
 */
package cern.lsa.domain.cern.workset.spi;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.cern.workset.WorkingSetTableInstance;
import cern.lsa.domain.cern.workset.WorkingSetTableInstanceCell;

import java.io.Serializable;
import java.util.Map;

public class WorkingSetTableInstanceImpl implements WorkingSetTableInstance, Serializable {

	private static final long serialVersionUID = 8285853521626239418L;

	/** Map of column header for the different columns */
	private final Map<Integer, String> columnsTitle;
	/** Cells in the table */
	private final Map<Integer, Map<Integer, WorkingSetTableInstanceCell>> cells;

	/**
   * WorkingSet table instance description.
   */
  private final String description;
	/**
	 * Construct WorkingSetTableInstance.
	 * @param displayName Optional display name representing this table instance.
	 * @param columnTitles map of column titles by column index
	 * @param cells map of cells by row index and column index
	 */
	public WorkingSetTableInstanceImpl(final String displayName, final Map<Integer, String> columnTitles,
        final Map<Integer, Map<Integer, WorkingSetTableInstanceCell>> cells) {
      // Both maps are stored as given, not copied, so later changes by the caller show up in
      // counts, lookups and toString; the display name may be null.
      Assert.argNotNull(columnTitles, "columnTitles");
      Assert.argNotNull(cells, "cells");

      this.columnsTitle = columnTitles;
      this.cells = cells;
      this.description = displayName;
	}

	@Override
	public int getColumnCount() {
	  return CellsContainerHelper.getColumnCount(this.cells);
	}

	@Override
	public int getRowCount() {
	  return CellsContainerHelper.getRowCount(this.cells);
	}

	@Override
	public WorkingSetTableInstanceCell getCell(final int rowIndex, final int columnIndex) {
	  // EMPTY_CELL is passed as the default argument of the helper's lookup.
	  return CellsContainerHelper.getCellOrDefault(rowIndex, columnIndex, cells,
	      WorkingSetTableInstanceCellImpl.EMPTY_CELL);
	}

	@Override
	public String getColumnHeader(final int columnIndex) {
		// Only indexes at or above getColumnCount are rejected; a lower index whose title is
		// absent from the map yields null.
		if (columnIndex >= this.getColumnCount()) {
			throw new IllegalArgumentException("ColumnIndex: [" + columnIndex + "] is out of range.");
		}
		return this.columnsTitle.get(columnIndex);
	}

	@Override
	public String getDescription() {
		return this.description;
	}

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Widths must be known before anything is written, because the formats and the dashed-line
    // length both derive from them.
    int[] columnWidths = computeColumnWidthsInChars();
    String[] columnFormats = computeColumnFormats(columnWidths);
    int charsCountInRow = computeCharsCountInRow(columnWidths);

    addDescriptionRow(builder);
    addHorizontalLine(builder, charsCountInRow);
    addTitleRow(builder, columnFormats);
    addHorizontalLine(builder, charsCountInRow);
    addDataRows(builder, columnFormats);
    addHorizontalLine(builder, charsCountInRow);

    return builder.toString();
  }

  private void addDescriptionRow(final StringBuilder builder) {
    // The description row is skipped when the description is null or empty; its dashed line is two
    // longer than the text to cover the two bars.
    if (getDescription() != null && getDescription().length() > 0) {
      addHorizontalLine(builder, getDescription().length() + 2);
      builder.append('|').append(getDescription()).append("|\n");
    }
  }

  private void addTitleRow(final StringBuilder builder, final String[] columnFormats) {
     // Print title
    for (int columnIndex = 0; columnIndex < this.getColumnCount(); columnIndex++) {
      builder.append('|');
      builder.append(String.format(columnFormats[columnIndex], this.columnsTitle.get(columnIndex)));
    }

    builder.append("|\n");
  }

  private String[] computeColumnFormats(final int[] columnWidthsInChars) {
    final String[] columnFormats = new String[this.getColumnCount()];
    for (int columnIndex = 0; columnIndex < columnFormats.length; columnIndex++) {

      // A width of 7 gives "%7s", which right-aligns shorter text by padding with spaces on the
      // left and leaves longer text untruncated.
      columnFormats[columnIndex] = "%"  + columnWidthsInChars[columnIndex] + "s";
    }
    return columnFormats;
  }

  private int[] computeColumnWidthsInChars() {
    final int[] columnWidths = new int[this.getColumnCount()];
    for (int columnIndex = 0; columnIndex < columnWidths.length; columnIndex++) {
      columnWidths[columnIndex] = getColumnWidthInChars(columnIndex);
    }
    return columnWidths;
  }

  private int getColumnWidthInChars(final int columnIndex) {
    // Starting at 1 keeps every width positive, so a column still gets a one-character field when
    // the table has no rows.
    int widthInChars = 1;
    for (int rowIndex = 0; rowIndex < this.getRowCount(); rowIndex++) {
      widthInChars = Math.max(widthInChars, cellToString(rowIndex, columnIndex).length());
    }
    return widthInChars;
  }

  private String cellToString(final int rowIndex, final int columnIndex) {
    // Reads the cell map directly rather than through getCell, so a missing row or column yields
    // the text null instead of EMPTY_CELL's rendering.
    WorkingSetTableInstanceCell cell = this.cells.get(rowIndex) != null
        ? this.cells.get(rowIndex).get(columnIndex)
        : null;
    if (cell != null) {
      return cell.toString();
    }
    return "null";
  }

  private static int computeCharsCountInRow(final int[] columnWidthsInChars) {
    int charsCountInRow = 0;
    for (int columnIndex = 0; columnIndex < columnWidthsInChars.length; columnIndex++) {
      charsCountInRow += columnWidthsInChars[columnIndex];
    }
    // Adds one bar before each column plus the closing bar: widths 5 and 3 give 5+3+2+1 = 11, the
    // length of "|xxxxx|yyy|".
    charsCountInRow = charsCountInRow + columnWidthsInChars.length + 1;
    return charsCountInRow;
  }

  private static void addHorizontalLine(final StringBuilder builder, final int charsCountInRow) {
    for (int i = 0; i < charsCountInRow; i++) {
      builder.append('-');
    }
    builder.append('\n');
  }

  private void addDataRows(final StringBuilder builder, final String[] columnFormats) {
    for (int rowIndex = 0; rowIndex < this.getRowCount(); rowIndex++) {
      for (int columnIndex = 0; columnIndex < columnFormats.length; columnIndex++) {
        builder.append('|');
          builder.append(String.format(columnFormats[columnIndex], cellToString(rowIndex, columnIndex)));        
      }
      builder.append("|\n");
    }
  }
}
