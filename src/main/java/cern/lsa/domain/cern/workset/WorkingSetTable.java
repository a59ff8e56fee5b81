/*
 * Grid of cells of one kind, with a header string per column.
 */
package cern.lsa.domain.cern.workset;

public interface WorkingSetTable<C extends WorkingSetTableCell> {

    int getColumnCount();

    int getRowCount();

    String getColumnHeader(int column);

    C getCell(int row, int column);

}
