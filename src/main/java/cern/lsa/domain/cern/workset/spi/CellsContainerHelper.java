/*
 * Derives grid sizes and range-checked cell lookups from a sparse row-to-column map, shared by the
 * knob page classes. Counts are one past the highest index present, so gaps count toward the size.
 */
package cern.lsa.domain.cern.workset.spi;

import cern.lsa.domain.cern.workset.Cell;

import java.util.Collections;
import java.util.Map;
import java.util.stream.IntStream;

class CellsContainerHelper {

    /**
     * Example: rows {0:{2:a}, 3:{0:b}} have highest column 2, so 3 columns; an empty map gives 0.
     */
    static <C extends Cell> int getColumnCount(Map<Integer, Map<Integer, C>> cellsByRow) {
        return cellsByRow.values().stream()
                .flatMapToInt(row -> getAllColumnsIndex(row))
                .map(colIdx -> colIdx + 1) // semi open interval
                .max()
                .orElse(0);
    }

    /**
     * The same example has highest row 3, so 4 rows, even though rows 1 and 2 are absent.
     */
    static <C extends Cell> int getRowCount(Map<Integer, Map<Integer, C>> cellsByRow) {
        return cellsByRow.keySet().stream()
                .mapToInt(Integer::intValue)
                .map(rowIdx -> rowIdx + 1) // semi open interval
                .max()
                .orElse(0);
    }

    private static IntStream getAllColumnsIndex(Map<Integer, ? extends Cell> row) {
        return row.keySet().stream()
                .mapToInt(Integer::intValue);
    }

    /**
     * Indexes inside the range whose row or column is absent return defaultCell.
     */
    static <C extends Cell> C getCellOrDefault(int rowIndex, int columnIndex, Map<Integer, Map<Integer, C>> cellsByRow, C defaultCell) {
        verifyRange(rowIndex, columnIndex, cellsByRow);

        Map<Integer, C> row = cellsByRow.getOrDefault(rowIndex, Collections.emptyMap());
        return row.getOrDefault(columnIndex, defaultCell);
    }

    /**
     * Compares against the highest stored indexes; with an empty map both are -1, so index 0
     * already throws.
     */
    private static <C extends Cell> void verifyRange(int rowIndex, int columnIndex, Map<Integer, Map<Integer, C>> cellsByRow) {
        int maxRowIndex = getRowCount(cellsByRow) - 1;
        int maxColIndex = getColumnCount(cellsByRow) - 1;
        if (rowIndex > maxRowIndex || columnIndex > maxColIndex) {
            throw new IllegalArgumentException("" +
                    "The given indexes are out of range. " +
                    "Allowed range:[" + maxRowIndex + "," + maxColIndex + "], " +
                    "given coordinates: [" + rowIndex + "," + columnIndex + "]");
        }
    }
}
