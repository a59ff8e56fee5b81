/*
 * Read-only knob page of parameter cells; any gap inside the grid reads as the shared
 * ParameterCellImpl.EMPTY_CELL.
 */
package cern.lsa.domain.cern.workset.spi;

import cern.lsa.domain.cern.workset.KnobPageInstance;
import cern.lsa.domain.cern.workset.ParameterCell;

import java.io.Serializable;
import java.util.Map;

public class KnobPageInstanceImpl extends KnobPageImpl<ParameterCell> implements KnobPageInstance, Serializable {

    private static final long serialVersionUID = -2822425748335113945L;

    public KnobPageInstanceImpl(Map<Integer, Map<Integer, ParameterCell>> cellsByRow) {
        super(cellsByRow);
    }

    @Override
    ParameterCell getEmptyCell() {
        return ParameterCellImpl.EMPTY_CELL;
    }

}
