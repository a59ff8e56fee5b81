package cern.jdve.table;

import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;
import cern.jdve.event.DataSetEvent;
import cern.jdve.event.DataSetListener;
import cern.jdve.event.DataSourceEvent;
import cern.jdve.event.DataSourceListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.table.AbstractTableModel;

/**
 * Shows the data sets of data sources as pairs of columns (X1, Y1, X2, Y2, ...), one row per
 * point index; a cell past the end of its data set is empty. Cells of editable data sets can be
 * edited. The table follows changes of the data.
 */
public class DataSourceTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    private final DataSource[] dataSources;
    private final List<DataSet> dataSets = new ArrayList<>();
    /**
     * One listener is shared by all data sets, so collectDataSets can detach it from exactly the
     * sets it was attached to. A change of values keeps the columns and only refreshes the cells.
     */
    private final DataSetListener dataSetListener = new DataSetListener() {
        @Override
        public void dataSetChanged(DataSetEvent evt) {
            fireTableDataChanged();
        }
    };

    public DataSourceTableModel(DataSource dataSource) {
        this(new DataSource[] {dataSource});
    }

    public DataSourceTableModel(DataSource[] dataSources) {
        this.dataSources = dataSources;
        // A change of a source may add or remove data sets, so the list is rebuilt and the
        // structure, not just the data, is reported changed.
        DataSourceListener sourceListener = new DataSourceListener() {
            @Override
            public void dataSourceChanged(DataSourceEvent evt) {
                collectDataSets();
                fireTableStructureChanged();
            }
        };
        for (DataSource ds : dataSources) {
            ds.addDataSourceListener(sourceListener);
        }
        collectDataSets();
    }

    private void collectDataSets() {
        // Detaches from the previous data sets first, so a set that left its source no longer
        // refreshes the table, and a set that stays is not listened to twice.
        for (DataSet ds : dataSets) {
            ds.removeDataSetListener(dataSetListener);
        }
        dataSets.clear();
        for (DataSource source : dataSources) {
            for (DataSet ds : source.getDataSets()) {
                dataSets.add(ds);
                ds.addDataSetListener(dataSetListener);
            }
        }
    }

    /** The data set shown in the column. */
    public DataSet getDataSetForColumn(int column) {
        // Columns 2i and 2i+1 belong to data set i, so column 5 gives data set 2.
        return dataSets.get(column / 2);
    }

    /** The first column (its X column) of the data set, or -1. */
    public int getColumnForDataSet(DataSet dataSet) {
        int index = dataSets.indexOf(dataSet);
        return index < 0 ? -1 : 2 * index;
    }

    /** True for the X column of a data set, false for its Y column. */
    public boolean isXColumn(int column) {
        return column % 2 == 0;
    }

    @Override
    public int getColumnCount() {
        return 2 * dataSets.size();
    }

    @Override
    public int getRowCount() {
        // The row count is that of the longest data set. No data sets give 0 rows.
        int rows = 0;
        for (DataSet ds : dataSets) {
            rows = Math.max(rows, ds.getDataCount());
        }
        return rows;
    }

    @Override
    public String getColumnName(int column) {
        // Names are 1-based: columns 0 and 1 become X1 and Y1, and column 3 becomes Y2.
        return (isXColumn(column) ? "X" : "Y") + (column / 2 + 1);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return Double.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        DataSet ds = getDataSetForColumn(column);
        // Shorter data sets leave the rows beyond their end empty.
        if (row >= ds.getDataCount()) {
            return null;
        }
        return isXColumn(column) ? ds.getX(row) : ds.getY(row);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        DataSet ds = getDataSetForColumn(column);
        // The empty cells past the end of a data set are never editable.
        return row < ds.getDataCount() && ds.isEditable();
    }

    /** Writes the value into the data set; the point keeps its other coordinate. */
    @Override
    public void setValueAt(Object value, int row, int column) {
        DataSet ds = getDataSetForColumn(column);
        // getColumnClass declares Double, so the value must be a Number. Any other type throws
        // ClassCastException.
        double v = ((Number) value).doubleValue();
        if (isXColumn(column)) {
            ds.set(row, v, ds.getY(row));
        } else {
            ds.set(row, ds.getX(row), v);
        }
    }
}
