/*
 * Base for a knob page: a sparse, immutable grid stored as row index to column index to cell. The
 * constructor copies the given map, keeping only non-null, non-empty cells and only rows that
 * still hold one, so no stored cell is empty. Sizes and lookups go through CellsContainerHelper;
 * each subclass supplies the empty cell returned for gaps, and getCellsByRow lets subclasses copy
 * the stored map when building edited pages.
 */
package cern.lsa.domain.cern.workset.spi;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.cern.workset.Cell;
import cern.lsa.domain.cern.workset.KnobPage;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

abstract class KnobPageImpl<C extends Cell> implements KnobPage<C>, Serializable {

    private static final long serialVersionUID = 917390323718416895L;

    private final Map<Integer, Map<Integer, C>> cellsByRow;

    KnobPageImpl(Map<Integer, Map<Integer, C>> cellsByRow) {
        Assert.argNotNull(cellsByRow, "cellsByRow");
        // Copying here keeps later changes to the caller's maps away from this page.
        this.cellsByRow = toImmutableMapOfImmutableMaps(cellsByRow);
    }

    private Map<Integer, Map<Integer, C>> toImmutableMapOfImmutableMaps(Map<Integer, Map<Integer, C>> mutableCellsByRow) {
        Map<Integer, Map<Integer, C>> tmpMap = new HashMap<>();
        for (Integer rowIdx : mutableCellsByRow.keySet()) {
            Map<Integer, C> columns = mutableCellsByRow.get(rowIdx);
            // A null row map fails here, while an empty one is simply dropped.
            Assert.notNull(columns, "A row can either be empty or not exist. It can't be null. Row index: " + rowIdx);
            Map<Integer, C> onlyFilledColumns = filterOutEmptyColumns(columns);
            // Example: {0:{0:a, 1:emptyCell}, 1:{0:null}} keeps only {0:{0:a}}, giving 1 row and 1
            // column.
            if (!onlyFilledColumns.isEmpty()) { // no empty row
                tmpMap.put(rowIdx, Collections.unmodifiableMap(onlyFilledColumns));
            }
        }
        return Collections.unmodifiableMap(tmpMap);
    }

    private Map<Integer, C> filterOutEmptyColumns(Map<Integer, C> columns) {
        return columns.entrySet().stream()
                .filter(column -> column.getValue() != null)
                .filter(column -> !column.getValue().isEmpty())
                .collect(Collectors.toMap(column -> column.getKey(), column -> column.getValue()));
    }

    @Override
    public int getColumnCount() {
        return CellsContainerHelper.getColumnCount(cellsByRow);
    }

    @Override
    public int getRowCount() {
        return CellsContainerHelper.getRowCount(cellsByRow);
    }

    @Override
    public C getCell(int rowIndex, int columnIndex) {
        return CellsContainerHelper.getCellOrDefault(rowIndex, columnIndex, cellsByRow, getEmptyCell());
    }

    /**
     * Retrieve the {@link Cell} instance that represents an empty cell in implementation of {@link Cell}.
     *
     * @return the empty cell instance
     */
    abstract C getEmptyCell();

    Map<Integer,Map<Integer,C>> getCellsByRow(){
        return cellsByRow;
    }

    @Override
    public String toString() {
        return "KnobPageImpl [cellsByRow=" + cellsByRow + "]";
    }


}
