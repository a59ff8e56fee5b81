package cern.lsa.domain.cern.workset;

/**
 * A sparse grid whose size is set by the highest occupied row and column index.
 */
public interface KnobPage<C extends Cell> {

   int getRowCount();

   int getColumnCount();

   /**
    * @param rowIndex semi-open interval, starts with 0
    * @param columnIndex semi-open inverval, starts with 0
    * @return cell of the grid
    */
   C getCell(int rowIndex, int columnIndex);

}
