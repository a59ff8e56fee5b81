package cern.lsa.domain.cern.workset;

/**
 * A page of parameter type names that is changed only by building copies.
 */
public interface KnobPageLayout extends KnobPage<ParameterTypeCell> {

    /**
     *
     * @param rowIndex semi-open interval, starts with 0
     * @param columnIndex semi-open intervla, starts with 0
     * @param newCell the content to be put in cell specified by rowIndex and columnIndex
     * @return a new instance of KnobPageLayout, containing the same content as this instance but one cell differs.
     */
    KnobPageLayout putCell(int rowIndex, int columnIndex, ParameterTypeCell newCell);

    /**
     * Returns this same instance when the cell is already empty.
     */
    KnobPageLayout removeCell(int rowIndex, int columnIndex);

}
