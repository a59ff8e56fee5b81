/*
 * Holds the layout of a working set table for one device type: column titles by column index,
 * layout cells by row index and then column index, and the device type name used as its heading.
 * Counts and cell lookup go through CellsContainerHelper, with
 * WorkingSetTableLayoutCellImpl.EMPTY_CELL passed as the default. toString sizes each column from
 * the text of its cells and builds right-aligning formats from those widths. It then writes the
 * name, titles and data rows between dashed lines whose length matches a full row.
 */
package cern.lsa.domain.cern.workset.spi;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.cern.workset.WorkingSetTableLayout;
import cern.lsa.domain.cern.workset.WorkingSetTableLayoutCell;

import java.io.Serializable;
import java.util.Map;

public class WorkingSetTableLayoutImpl implements WorkingSetTableLayout, Serializable {

	private static final long serialVersionUID = -370295177804586593L;

	/** Map of column header for the different columns */
	private final Map<Integer, String> columnsTitle;

	/** Cells in the table */
	private final Map<Integer, Map<Integer, WorkingSetTableLayoutCell>> cells;

	/** Description of the table */
	private final String deviceTypeName;

  /**
   * Construct WorkingSetTableLayout.
   * 
   * @param columnsTitle map of column titles by column index
   * @param cells map of cells by row index and column index
   * @param deviceTypeName working set table name.
   */
	public WorkingSetTableLayoutImpl(final Map<Integer, String> columnsTitle,
        final Map<Integer, Map<Integer, WorkingSetTableLayoutCell>> cells, final String deviceTypeName) {
      // All three arguments are required and the maps are stored as given, not copied; the
      // non-null name is what lets addDescriptionRow read its length without a check.
      Assert.argNotNull(columnsTitle, "columnsTitle");
      Assert.argNotNull(cells, "cells");
      Assert.argNotNull(deviceTypeName, "deviceTypeName");

      this.columnsTitle = columnsTitle;
      this.cells = cells;
      this.deviceTypeName = deviceTypeName;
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
  public WorkingSetTableLayoutCell getCell(final int rowIndex, final int columnIndex) {
    return CellsContainerHelper.getCellOrDefault(rowIndex, columnIndex, cells,
        WorkingSetTableLayoutCellImpl.EMPTY_CELL);
  }

  @Override
  public String getColumnHeader(final int columnIndex) {
    // Indexes at or above getColumnCount throw with the device type name in the message; a lower
    // index missing from the title map returns null.
    if (columnIndex >= this.getColumnCount()) {
      throw new IllegalArgumentException(
          "ColumnIndex: [" + columnIndex + "] is out of range for deviceType:[" + deviceTypeName + "]");
    }
    return this.columnsTitle.get(columnIndex);
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Widths come first because both the column formats and the dashed-line length are derived
    // from them.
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
    // The heading row is always written here; a name of 6 characters gets an 8-dash line above "|"
    // + name + "|".
    addHorizontalLine(builder, deviceTypeName.length() + 2);
    builder.append('|').append(deviceTypeName).append("|\n");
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

      // A width of 4 gives "%4s": shorter text is padded on the left with spaces, and longer text
      // is written in full.
      columnFormats[columnIndex] = "%" + columnWidthsInChars[columnIndex] + "s";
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
    // Starting at 1 keeps each width positive even when the table has no rows.
    int widthInChars = 1;
    for (int rowIndex = 0; rowIndex < this.getRowCount(); rowIndex++) {
      widthInChars = Math.max(widthInChars, cellToString(rowIndex, columnIndex).length());
    }
    return widthInChars;
  }

  private String cellToString(final int rowIndex, final int columnIndex) {
    // Goes through getCell, so gaps are resolved by the helper lookup; the null check guards any
    // null that lookup returns.
    WorkingSetTableLayoutCell cell = this.getCell(rowIndex, columnIndex);
    if (cell == null) {
      return "null";
    }

    String parameterTypeName = cell.getParameterTypeName();
    String displayPattern = cell.getDisplayPattern();
    // Shows the parameter type name when present, otherwise the display pattern, and an empty
    // string when both are null as in EMPTY_CELL; LAYOUT_CELL_WITHOUT_CONFIGURATION therefore
    // shows its pattern.
    if (parameterTypeName == null) {
      return displayPattern == null ? "" : displayPattern;
    }
    return parameterTypeName;
  }

  private static int computeCharsCountInRow(final int[] columnWidthsInChars) {
    int charsCountInRow = 0;
    for (int columnIndex = 0; columnIndex < columnWidthsInChars.length; columnIndex++) {
      charsCountInRow += columnWidthsInChars[columnIndex];
    }
    // One bar per column plus the closing bar: widths 4 and 2 give 4+2+2+1 = 9, the length of
    // "|aaaa|bb|".
    charsCountInRow += (columnWidthsInChars.length + 1);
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
