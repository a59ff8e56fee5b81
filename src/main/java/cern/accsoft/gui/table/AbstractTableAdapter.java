package cern.accsoft.gui.table;

import cern.accsoft.gui.list.ArrayListModel;

import java.util.Arrays;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.AbstractTableModel;

/**
 * <p>
 * This abstract class is the base abstraction useful to get a simple and
 * lightweight representations of a ListModel into a table representation.
 * </p>
 * <p>
 * To integrate this model into the table, a simple extension of the abstract
 * class can be done. It has to implement some simple methods
 * {@link #getValueAt(int, int)} and {@link #setValueAt(Object, int, int)} to
 * define value representation and modification. It also has to provide a
 * special type mapping of that table columns. These are the basics, some other
 * methods may be overridden as required.
 * </p>
 * <p>
 * Any derivation of this adapter must not access the underlying table model by
 * any secondary indexing (i.e. define a secondary model, map the table model
 * and return second model entries, ...). It must be possible to alter the
 * underlying table model, both on table model level and row level.
 * </p>
 */
public abstract class AbstractTableAdapter extends AbstractTableModel {

	/**
	 * Array of editable columns.
	 */
	private int[] editableColumns = new int[] {};

	/**
	 * Model to wrap.
	 */
	private ListModel listModel;

	/**
	 * The ListDataListener attached to the listModel for change notification.
	 */
	private ListDataListener listDataListener;

	/**
	 * Columns names.
	 */
	private final String[] columnNames;

	/**
	 * Constructor with an empty list model.
	 * 
	 * @param columnNames
	 *            column names
	 */
	public AbstractTableAdapter(final String[] columnNames) {
		// Starts with an empty ArrayListModel so the row count is 0 until a model is set.
		this(new ArrayListModel(), columnNames);
	}

	/**
	 * Constructor.
	 * 
	 * @param listModel
	 *            The list model to wrap.
	 * @param columnNames
	 *            Array of columns names.
	 */
	public AbstractTableAdapter(final ListModel listModel, final String[] columnNames) {
		this.listModel = listModel;
		this.columnNames = columnNames;
		// The listener must exist before setModel runs, since setModel attaches it and fires the
		// first change.
		this.listDataListener = new ListDataChangeHandler();
		this.setModel(listModel);
	}

	/**
	 * Changes the underlaying ListModel.
	 * 
	 * @param beans
	 *            Collection of the beans that have to be wrapped by the model.
	 */
	public void setModel(final Object[] beans) {
		// The array is wrapped as a fixed size list view, so later writes to the array show
		// through.
		this.setModel(new ArrayListModel(Arrays.asList(beans)));
	}

	/**
	 * Changes the underlying ListModel.
	 * 
	 * @param newListModel
	 *            New ListModel to use.
	 */
	public void setModel(final ListModel newListModel) {
		if (newListModel == null) {
			throw new IllegalArgumentException("The ListModel must be non-null!");
		}

		// clear old listener
		if (this.listModel != null) {
			// Detaching from the old model first stops it from firing row events into this table
			// after the switch.
			this.listModel.removeListDataListener(this.listDataListener);
		}

		// reattaching needed listeners
		this.listModel = newListModel;
		this.listModel.addListDataListener(this.listDataListener);
		// The new model may differ in size, so the whole table is reported as changed.
		this.fireTableDataChanged();
	}

	/**
	 * @return The number of columns.
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
		return this.columnNames.length;
	}

	/**
	 * @param columnIndex
	 *            The requested column.
	 * @return name of requested column.
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(final int columnIndex) {
		return this.columnNames[columnIndex];
	}

	/**
	 * @return the amount of entries in the list model.
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public final int getRowCount() {
		// Rows map one to one onto list indexes; no secondary indexing is allowed.
		return this.listModel.getSize();
	}

	/**
	 * Returns the representation object of one row.
	 * 
	 * @param index
	 *            row position
	 * @return representation object
	 */
	public final Object getRow(final int index) {
		return this.listModel.getElementAt(index);
	}

	/**
	 * Allows to specify which columns of the table should be editable and also
	 * returns true for successful call of {@link #isCellEditable(int, int)}.<br>
	 * 
	 * The array should contain the index of the column, e.g. if columns 1, 3 and
	 * 5 should be editable the array can be initialized as { 1, 3, 5 }.
	 * 
	 * @param editableColumns
	 *            array of editable columns indices; by default all columns are
	 *            not editable
	 */
	public void setEditableColumns(final int[] editableColumns) {
		if (editableColumns == null) {
			throw new IllegalArgumentException("Array with editable columns must be non-null!");
		}
		// The array is kept by reference, so later changes by the caller change which columns are
		// editable.
		this.editableColumns = editableColumns;
	}

	/**
	 * @param row
	 *            The requested row.
	 * @param col
	 *            The requested column.
	 * @return true if requested cell is editable, false otherwise.
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(final int row, final int col) {
		// Editability depends on the column only; the row is ignored.
		for (int i = 0; i < this.editableColumns.length; i++) {
			if (this.editableColumns[i] == col) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates a new default change handler.
	 * 
	 * @return listener to change events of the ListModel.
	 */
	protected ListDataListener createChangeHandler() {
		// Not used by the constructor, which builds its own handler directly.
		return new ListDataChangeHandler();
	}

	/**
	 * Handles changes on the wrapped ListModel.
	 * 
	 */
	private class ListDataChangeHandler implements ListDataListener {

		/**
		 * @param evt
		 *            interval add event
		 * @see javax.swing.event.ListDataListener#intervalAdded(javax.swing.event.ListDataEvent)
		 */
		public void intervalAdded(final ListDataEvent evt) {
			AbstractTableAdapter.this.fireTableRowsInserted(evt.getIndex0(), evt.getIndex1());
		}

		/**
		 * @param evt
		 *            interval removed event
		 * @see javax.swing.event.ListDataListener#intervalRemoved(javax.swing.event.ListDataEvent)
		 */
		public void intervalRemoved(final ListDataEvent evt) {
			AbstractTableAdapter.this.fireTableRowsDeleted(evt.getIndex0(), evt.getIndex1());
		}

		/**
		 * @param evt
		 *            content changed event
		 * @see javax.swing.event.ListDataListener#contentsChanged(javax.swing.event.ListDataEvent)
		 */
		public void contentsChanged(final ListDataEvent evt) {
			int firstRow = evt.getIndex0();
			int lastRow = evt.getIndex1();
			// List indexes are passed straight through as table rows, relying on the one to one
			// row mapping.
			AbstractTableAdapter.this.fireTableRowsUpdated(firstRow, lastRow);
		}

	}

}
