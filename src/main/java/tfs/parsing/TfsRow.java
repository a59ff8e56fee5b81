/*
 * Holds one table row as cells keyed by zero-based column index, built from a list of string
 * values and looked up by column name.
 */
package tfs.parsing;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class TfsRow {

    private Integer rowNumber;
    private Map<Integer, TfsColumnData> columnData;

    public TfsRow(){}

    public TfsRow(Integer rowNumber, Map<Integer, TfsColumnData> columnData){
        this.rowNumber = rowNumber;
        this.columnData = columnData;
    }

    public static TfsRow parse(Map<Integer, TfsColumnDefinition> columnDefinitions, Integer rowNumber, List<String> values){
        Map<Integer, TfsColumnData> cells = new HashMap<>();
        // Each value i is paired with definition i under key i, so three values give keys 0, 1 and
        // 2.
        for (int columnNumber = 0; columnNumber < values.size(); columnNumber++) {
            TfsColumnData cell = new TfsColumnData(columnDefinitions.get(columnNumber), rowNumber, values.get(columnNumber));
            cells.put(columnNumber, cell);
        }
        return new TfsRow(rowNumber, cells);
    }

    /**
     * Scans the cells in turn, returns the first whose column name matches, and throws
     * RuntimeException when none does.
     */
    public TfsColumnData getColumn(String name) {
        return columnData.values().stream()
                .filter(col -> col.getAssociatedColumn().getColumnName().equals(name))
                .findFirst().orElseThrow(RuntimeException::new);
    }

    /**
     * Returns a new list of the cells in the map's iteration order.
     */
    public List<TfsColumnData> getColumns(){
        return columnData.values().stream().collect(Collectors.toList());
    }

}
