package cern.jdve.table;

import cern.jdve.data.DataSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A table of the points of data sources, with renderers of its own for the X and Y columns and
 * highlighted points.
 */
public class JDVETable extends JTable {
    private static final long serialVersionUID = 1L;
    /**
     * Highlighted point indices per data set. A row index is the point index, since each row shows
     * the point of that index.
     */
    private final Map<DataSet, Set<Integer>> highlighted = new HashMap<>();
    private TableCellRenderer xRenderer = new JDVETableRenderer("#.####");
    private TableCellRenderer yRenderer = new JDVETableRenderer("#.####");

    public JDVETable(DataSourceTableModel model) {
        super(model);
    }

    private DataSourceTableModel model() {
        return (DataSourceTableModel) getModel();
    }

    public void setXRenderer(TableCellRenderer renderer) {
        this.xRenderer = renderer;
        repaint();
    }

    public void setYRenderer(TableCellRenderer renderer) {
        this.yRenderer = renderer;
        repaint();
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        // The view column is converted to the model column, so the X and Y renderers stay with
        // their columns after the user reorders columns.
        return model().isXColumn(convertColumnIndexToModel(column)) ? xRenderer : yRenderer;
    }

    /** Highlights the rows of the points of the data set, and scrolls to the first. */
    public void addHighlightedPoints(DataSet dataSet, int[] indices) {
        // Indices are added to the earlier highlights of the data set. Only clearHighlightedPoints
        // removes them.
        Set<Integer> rows = highlighted.computeIfAbsent(dataSet, k -> new HashSet<>());
        for (int i : indices) {
            rows.add(i);
        }
        int column = model().getColumnForDataSet(dataSet);
        // Scrolls only when there is a point and the data set is shown in this table's model.
        if (indices.length > 0 && column >= 0) {
            scrollRectToVisible(getCellRect(indices[0], column, true));
        }
        repaint();
    }

    public void clearHighlightedPoints() {
        highlighted.clear();
        repaint();
    }

    /** True if the cell belongs to a highlighted point. */
    public boolean isHighlighted(int row, int column) {
        // The data set is looked up through the model column, so the check still holds after
        // columns are moved.
        Set<Integer> rows = highlighted.get(model().getDataSetForColumn(convertColumnIndexToModel(column)));
        return rows != null && rows.contains(row);
    }
}
