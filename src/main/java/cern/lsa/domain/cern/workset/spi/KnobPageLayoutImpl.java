/*
 * Knob page of parameter-type cells edited by copy: putCell and removeCell change a deep copy of
 * the rows and build a new page from it, leaving this one unchanged.
 */
package cern.lsa.domain.cern.workset.spi;

import cern.lsa.domain.cern.workset.KnobPageLayout;
import cern.lsa.domain.cern.workset.ParameterTypeCell;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class KnobPageLayoutImpl extends KnobPageImpl<ParameterTypeCell> implements KnobPageLayout, Serializable {

    private static final long serialVersionUID = 8442918651623281891L;

    public KnobPageLayoutImpl(Map<Integer, Map<Integer, ParameterTypeCell>> cellsByRow) {
        super(cellsByRow);
    }

    @Override
    public KnobPageLayout putCell(int newRowIndex, int newColumnIndex, ParameterTypeCell newCell) {
        Map<Integer, Map<Integer, ParameterTypeCell>> mutableMap = deepMapCopy();
        // The constructor drops null and empty cells, so putting either one acts like removing the
        // cell.
        mutableMap.putIfAbsent(newRowIndex, new HashMap<>());
        mutableMap.get(newRowIndex).put(newColumnIndex, newCell);

        return new KnobPageLayoutImpl(mutableMap);
    }

    @Override
    public KnobPageLayout removeCell(int rowIndex, int columnIndex) {
        // getCell also checks the range, so indexes past the highest row or column throw before
        // anything is copied; an already-empty cell returns this page.
        if (getCell(rowIndex, columnIndex).isEmpty()) {
            return this;
        } else {
            Map<Integer, Map<Integer, ParameterTypeCell>> mutableMap = deepMapCopy();
            // A non-empty cell means its row is stored, so get does not return null; a row left
            // empty is dropped by the constructor.
            mutableMap.get(rowIndex).remove(columnIndex);
            return new KnobPageLayoutImpl(mutableMap);
        }
    }

    private Map<Integer, Map<Integer, ParameterTypeCell>> deepMapCopy() {
        Map<Integer, Map<Integer, ParameterTypeCell>> tmpMap = new HashMap<>();
        // Copies each present row among rows 0 to rowCount-1 into a new HashMap, so edits never
        // touch the stored maps.
        for (int rowIndex = 0; rowIndex < getRowCount(); rowIndex++) {
            Map<Integer, ParameterTypeCell> row = getCellsByRow().get(rowIndex);
            if (row != null) {
                tmpMap.put(rowIndex, new HashMap<>(row));
            }
        }
        return tmpMap;
    }

    @Override
    ParameterTypeCell getEmptyCell() {
        return ParameterTypeCellImpl.EMPTY_CELL;
    }

}
