package cern.lsa.domain.cern.workset;

/**
 * Knob pages hold parameter type names; changes return new layouts and never modify this one.
 */
public interface KnobLayout extends Knob<KnobPageLayout> {

    /**
     *
     * @param pageIndex semi-open interval, starts with 0
     * @param rowIndex semi-open interval, starts with 0
     * @param columnIndex semi-open interval, starts with 0
     * @param newCell the content to be put in the cell specified by pageIndex, rowIndex and columnIndex
     * @return a new instance of KnobLayout, containing the same content as this instance but one cell differs
     */
    KnobLayout putCell(int pageIndex, int rowIndex, int columnIndex, ParameterTypeCell newCell);

    /**
     * Returns a layout with the given cell emptied; pages that are missing are added as empty
     * pages.
     */
    KnobLayout removeCell(int pageIndex, int rowIndex, int columnIndex);

}
