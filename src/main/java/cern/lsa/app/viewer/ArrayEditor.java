/*
 * Shows a modal dialog in which the user edits a one- or two-dimensional scalar array in a JTable,
 * and writes the edits back to the array only when OK is pressed. displayArray builds the dialog.
 * initComponents picks a one-column model or a row-by-column model, sizes the panel, and wires a
 * cell editor, a renderer, a row-number header and two right-click menus. Menu actions read the
 * point of the last right-click, shared through popupPoint, to insert or remove rows and columns
 * in the model's working copy. The model then enables or disables menu items against optional size
 * limits. Cancel or closing the window leaves the array untouched.
 */
package cern.lsa.app.viewer;

import cern.accsoft.commons.value.ImmutableScalar;
import cern.accsoft.commons.value.ScalarArray;
import cern.accsoft.commons.value.ScalarArray2D;
import cern.accsoft.commons.value.ValueDescriptor;
import cern.accsoft.commons.value.ValueFactory;
import cern.accsoft.gui.frame.DialogManager;
import cern.accsoft.gui.frame.images.IconSource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Dialog for viewing and modifying arrays.
 * 
 */
public class ArrayEditor extends JDialog {

	/** The table for viewing and editing arrays. */
	private JTable table;

	/** The model associated with the table. */
	private ScalarArrayModel tableModel;

	/** The label to display validation errors. */
	private JLabel lblValidationError;

	/** The last position of the mouse where the popup menu was shown. */
	private Point popupPoint;

	/**
	 * Items of the scroll-pane menu, which append at the end instead of at a clicked cell; the
	 * column item is created only for 2D arrays and stays null otherwise.
	 */
	private JMenuItem miSPAddRow;
	private JMenuItem miSPAddColumn;

	/* Menu items of the table popup menu. */
	private JMenuItem miRemoveRow;
	private JMenuItem miAddRow;
	private JMenuItem miInsertRow;
	/**
	 * The column items are created only for 2D arrays, so they are null for a 1D array; only the
	 * 2D model's enableDisableActions touches them.
	 */
	private JMenuItem miAddColumn;
	private JMenuItem miInsertColumn;
	private JMenuItem miRemoveColumn;

	/**
	 * Modal to the owner; a null owner is accepted and then no size cap is applied to the panel.
	 */
	ArrayEditor(JFrame owner, ScalarArray array) {
		super(owner, true);
		initComponents(owner, array);
	}

	/**
	 * Because the dialog is modal, setVisible(true) blocks until OK, Cancel or a window close, and
	 * the array is changed only on OK.
	 */
	public static void displayArray(String name, ScalarArray array,
			JFrame owner) {
		ArrayEditor dlg = new ArrayEditor(owner, array);
		dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dlg.setTitle("Edit: " + name);
		// Packing before positioning lets setLocationRelativeTo centre the dialog using its final
		// size.
		dlg.pack();
		dlg.setLocationRelativeTo(owner);
		dlg.setVisible(true);
	}

	@Deprecated
	private void initComponents(ScalarArray array) {
		initComponents(null, array);
	}

	/**
	 * Callers must pass either a 1D array or a ScalarArray2D, since any non-array type takes the
	 * else branch and is cast to ScalarArray2D.
	 */
	private void initComponents(JFrame owner, ScalarArray array) {
		JPanel pnlMain = new JPanel(new BorderLayout());

		if (array.getType().isArray()) {
			tableModel = new ScalarArrayModel(array);

			// Example: a 1D array of 10 elements asks for 280 by 100 + 10 * 20 = 300 pixels,
			// before clamping to the owner.
			int width = 280;
			int height = 100 + array.getLength() * 20;
			determinePreferredSize(owner, pnlMain, width, height);
		} else {
			tableModel = new ScalarArray2DModel((ScalarArray2D) array);

			ScalarArray2D array2D = (ScalarArray2D) array;
			// Example: 3 rows of 8 columns ask for max(280, 400) = 400 by 100 + 3 * 20 = 160
			// pixels.
			int width = Math.max(280, array2D.getColumnCount() * 50);
			int height = 100 + array2D.getRowCount() * 20;
			determinePreferredSize(owner, pnlMain, width, height);
		}

		// Starts hidden and is handed to the cell editor below; it sits above the table in the
		// panel.
		lblValidationError = new JLabel(IconSource.getIcon("error.gif", this));
		lblValidationError.setForeground(Color.red);
		lblValidationError.setVisible(false);

		ScalarTableCellEditor scalarEditor = new ScalarTableCellEditor();
		scalarEditor.setErrorLabel(lblValidationError);

		ValueTableCellRenderer renderer = new ValueTableCellRenderer();

		// Both menus get column items only for 2D arrays, and both triggers write the same
		// popupPoint.
		PopupTrigger tablePopupTrigger = new PopupTrigger(createTablePopupMenu(array
				.getType().isArray2D()));
		PopupTrigger scrollPanePopupTrigger = new PopupTrigger(
				createScrollPaneMenu(array.getType().isArray2D()));

		table = new JTable(tableModel);
		// When focus leaves the table, for example to the OK button, the running cell edit is
		// stopped, so its value reaches the model before saveValue reads it.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		table.putClientProperty("autoStartsEdit", Boolean.TRUE);
		table.addMouseListener(tablePopupTrigger);

		// Registering for Object.class covers every column, because neither model overrides
		// getColumnClass, so AbstractTableModel reports Object.
		table.setDefaultRenderer(Object.class, renderer);
		table.setDefaultEditor(Object.class, scalarEditor);

		JList rowHeader = new JList(new RowHeaderListModel(tableModel));
		rowHeader.setFixedCellWidth(50);

		// Matching the table's row height keeps each row number level with its table row.
		rowHeader.setFixedCellHeight(table.getRowHeight());
		rowHeader.setCellRenderer(new RowHeaderRenderer(table));

		JScrollPane pane = new JScrollPane();
		pane.setRowHeaderView(rowHeader);
		// Right-clicks delivered to the scroll pane rather than to the table get the append-only
		// menu.
		pane.addMouseListener(scrollPanePopupTrigger);
		pane.setViewportView(table);

		pnlMain.add(lblValidationError, BorderLayout.NORTH);
		pnlMain.add(pane, BorderLayout.CENTER);
		pnlMain.add(createButtonsPanel(), BorderLayout.SOUTH);

		getContentPane().add(pnlMain);
	}

	/**
	 * Clamps the requested size to the owner's current size. Example: an 800 by 250 owner cuts a
	 * 280 by 300 request to 280 by 250. A null owner leaves the request as it is.
	 */
	private void determinePreferredSize(JFrame owner, JPanel pnlMain,
			int width, int height) {
		if (owner != null) {
			// do not make dialog larger than parent frame
			int maxWidth = owner.getWidth();
			int maxHeight = owner.getHeight();
			width = Math.min(maxWidth, width);
			height = Math.min(maxHeight, height);
		}
		pnlMain.setPreferredSize(new Dimension(width, height));
	}

	private JPanel createButtonsPanel() {
		final Dimension BUTTONS_SIZE = new Dimension(80, 25);

		JButton btnOK = new JButton("OK");
		btnOK.setPreferredSize(BUTTONS_SIZE);
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The working copy is written back before disposal; Cancel below disposes without
				// this call, so its edits are lost.
				tableModel.saveValue();
				setVisible(false);
				dispose();
			}
		});

		JButton btnCancel = new JButton("Cancel");
		btnCancel.setPreferredSize(BUTTONS_SIZE);
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setVisible(false);
				dispose();
			}
		});

		JButton btnHelp = new JButton("Help");
		btnHelp.setPreferredSize(BUTTONS_SIZE);
		btnHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				DialogManager
						.showInfoDialog("Right-click on the table to add/remove rows and columns");
			}
		});

		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pnlButtons.add(btnOK);
		pnlButtons.add(btnCancel);
		pnlButtons.add(btnHelp);

		return pnlButtons;
	}

	/**
	 * Row and column items act on the cell under the last right-click: Add inserts after it,
	 * Insert before it, Remove removes it. Example: a right-click on row 2 makes Add insert at 3,
	 * Insert at 2, and Remove delete row 2.
	 */
	private JPopupMenu createTablePopupMenu(boolean array2D) {
		JPopupMenu tablePopupMenu = new JPopupMenu();

		miAddRow = new JMenuItem("Add row");
		miAddRow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tableModel.insertRow(table.rowAtPoint(popupPoint) + 1);
			}
		});
		tablePopupMenu.add(miAddRow);
		
		miInsertRow = new JMenuItem("Insert row");
		miInsertRow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tableModel.insertRow(table.rowAtPoint(popupPoint));
			}
		});
		tablePopupMenu.add(miInsertRow);
		
		miRemoveRow = new JMenuItem("Remove row");
		miRemoveRow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tableModel.removeRow(table.rowAtPoint(popupPoint));
			}
		});
		tablePopupMenu.add(miRemoveRow);

		if (array2D) {
			tablePopupMenu.addSeparator();
			tablePopupMenu.add(new JSeparator());

			miAddColumn = new JMenuItem("Add column");
			miAddColumn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					((ScalarArray2DModel) tableModel)
							.insertColumn(table.columnAtPoint(popupPoint) + 1);
				}
			});
			tablePopupMenu.add(miAddColumn);


			miInsertColumn = new JMenuItem("Insert column");
			miInsertColumn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					((ScalarArray2DModel) tableModel)
							.insertColumn(table.columnAtPoint(popupPoint));
				}
			});
			tablePopupMenu.add(miInsertColumn);
			
			miRemoveColumn = new JMenuItem("Remove column");
			miRemoveColumn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					((ScalarArray2DModel) tableModel)
							.removeColumn(table.columnAtPoint(popupPoint));
				}
			});
			tablePopupMenu.add(miRemoveColumn);
		}

		return tablePopupMenu;
	}

	/**
	 * These items ignore popupPoint and append after the last row or column, using the current
	 * count as the insert index.
	 */
	private JPopupMenu createScrollPaneMenu(boolean array2D) {
		JPopupMenu scrollPanePopupMenu = new JPopupMenu();

		miSPAddRow = new JMenuItem("Add row");
		miSPAddRow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tableModel.insertRow(tableModel.getRowCount());
			}
		});
		scrollPanePopupMenu.add(miSPAddRow);

		if (array2D) {
			miSPAddColumn = new JMenuItem("Add column");
			miSPAddColumn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ScalarArray2DModel array2DModel = (ScalarArray2DModel) tableModel;
					array2DModel.insertColumn(array2DModel.getColumnCount());
				}
			});
			scrollPanePopupMenu.add(miSPAddColumn);
		}

		return scrollPanePopupMenu;
	}

	/**
	 * Edits a working list of scalars rather than the array itself; changes reach the array only
	 * through saveValue.
	 */
	private class ScalarArrayModel extends AbstractTableModel {

		/** The array being displayed and modified. */
		private final ScalarArray scalarArray;

		/** The values currently being displayed. */
		private final List<ImmutableScalar> values;

		/** The component type of the array. */
		protected cern.accsoft.commons.value.Type componentType;

		/** Optional value that limits the max number of rows. */
		protected Integer maxRowCnt;

		ScalarArrayModel(ScalarArray scalarArray) {
			this.scalarArray = scalarArray;
			// A separate list, so inserting and removing rows does not touch the array returned by
			// getScalars.
			values = new LinkedList<ImmutableScalar>(Arrays.asList(scalarArray
					.getScalars()));
			componentType = cern.accsoft.commons.value.Type
					.convertToScalarType(scalarArray.getType());

			ValueDescriptor descriptor = scalarArray.getValueDescriptor();
			if (descriptor != null) {
				// For a 1D array the descriptor's column count caps the element count; without a
				// descriptor, maxRowCnt stays null and the number of rows is unlimited.
				maxRowCnt = descriptor.getColumnCount();
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Every cell is editable, in both the 1D and the 2D model.
			return true;
		}

		@Override
		public int getColumnCount() {
			return 1;
		}

		@Override
		public String getColumnName(int column) {
			return "Value";
		}

		public int getRowCount() {
			return (values != null ? values.size() : 0);
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			return values.get(rowIndex);
		}

		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			// Whatever the editor returns is turned into a scalar of the component type through
			// its toString. Example: "3.5" becomes createScalar(componentType, descriptor, "3.5").
			values.set(rowIndex, createValue(value));
		}

		void saveValue() {
			scalarArray.setObject(values.toArray());
		}

		/**
		 * rowIndex may equal the row count to append. The structure event makes the JTable and,
		 * through its listener, the row header refresh.
		 */
		void insertRow(int rowIndex) {
			values.add(rowIndex, createValue(null));
			enableDisableActions();
			fireTableStructureChanged();
		}

		void removeRow(int rowIndex) {
			values.remove(rowIndex);
			enableDisableActions();
			fireTableStructureChanged();
		}

		protected ValueDescriptor getValueDescriptor() {
			return scalarArray.getValueDescriptor();
		}

		/**
		 * Remove is enabled only while rows exist, and the three add items only while below the
		 * cap. Example: with maxRowCnt 4, the add items are disabled at 4 rows and enabled again
		 * after one row is removed.
		 */
		protected void enableDisableActions() {
			if (getRowCount() > 0) {
				miRemoveRow.setEnabled(true);
			} else {
				miRemoveRow.setEnabled(false);
			}

			if ((maxRowCnt != null) && (getRowCount() >= maxRowCnt.intValue())) {
				miAddRow.setEnabled(false);
				miInsertRow.setEnabled(false);
				miSPAddRow.setEnabled(false);
			} else {
				miAddRow.setEnabled(true);
				miInsertRow.setEnabled(true);
				miSPAddRow.setEnabled(true);
			}
		}

		/**
		 * A null value, as used for newly inserted cells, gives the default text: an empty string
		 * for STRING components and "0" for any other type.
		 */
		protected ImmutableScalar createValue(Object value) {
			String stringValue = (componentType == cern.accsoft.commons.value.Type.STRING) ? ""
					: "0";

			if (value != null) {
				stringValue = value.toString();
			}

			return ValueFactory.createScalar(componentType,
					getValueDescriptor(), stringValue);
		}

	}

	/**
	 * Keeps its own list of rows, which hides the parent's list; it reuses the parent's
	 * componentType, maxRowCnt and createValue. insertColumn and removeColumn change every row, so
	 * all rows keep the same length.
	 */
	private class ScalarArray2DModel extends ScalarArrayModel {

		/** The array of values being displayed and modified. */
		private final ScalarArray2D scalarArray2D;

		/** The values currently being displayed. */
		private final List<List<ImmutableScalar>> values;

		/** Optional value that limits the max number of columns. */
		Integer maxColumnCnt;

		ScalarArray2DModel(ScalarArray2D scalarArray2d) {
			super(scalarArray2d);
			this.scalarArray2D = scalarArray2d;
			values = new LinkedList<List<ImmutableScalar>>();
			// An undefined array gives no rows. The flat scalars are read row by row: with 3
			// columns, flat index 4 lands in row 1, column 1.
			if (scalarArray2d.isDefined()) {
				int index = 0;
				for (int i = 0; i < scalarArray2d.getRowCount(); i++) {
					List<ImmutableScalar> row = new ArrayList<ImmutableScalar>();
					for (int j = 0; j < scalarArray2d.getColumnCount(); j++) {
						ImmutableScalar scalar = scalarArray2d.getScalar(index++);
						row.add(scalar);
					}
					values.add(row);
				}
			}

			ValueDescriptor descriptor = scalarArray2d.getValueDescriptor();
			if (descriptor != null) {
				// The inherited 1D cap is the column count; a 2D array's rows have their own limit.
				maxRowCnt = descriptor.getRowCount();
				maxColumnCnt = descriptor.getColumnCount();
			}
		}

		@Override
		public int getColumnCount() {
			// The width comes from the first row, so a table with no rows reports no columns.
			if (values.size() > 0) {
				return values.get(0).size();
			}
			return 0;
		}

		@Override
		public String getColumnName(int column) {
			// Column headers are the zero-based column indices as text.
			return "" + column;
		}

		@Override
		public int getRowCount() {
			return values.size();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			return values.get(rowIndex).get(columnIndex);
		}

		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			values.get(rowIndex).set(columnIndex, createValue(value));
		}

		protected ValueDescriptor getValueDescriptor() {
			return scalarArray2D.getValueDescriptor();
		}

		@Override
		void saveValue() {
			// Flattens row by row. Example: 2 rows of 3 give a 6-element array, with row 0 in
			// indices 0 to 2 and row 1 in indices 3 to 5. It is stored with the column count
			// passed before the row count.
			ImmutableScalar[] array = new ImmutableScalar[getColumnCount()
					* getRowCount()];
			int index = 0;
			for (List<ImmutableScalar> row : values) {
				for (ImmutableScalar immutableScalar : row) {
					array[index++] = immutableScalar;
				}
			}
			scalarArray2D.setObjects2D(array, getColumnCount(), getRowCount());
		}

		@Override
		void insertRow(int rowIndex) {
			List<ImmutableScalar> row = new ArrayList<ImmutableScalar>();
			// With no rows the column count is 0, so a row inserted into an empty table holds no
			// cells.
			int columnCnt = getColumnCount();
			for (int i = 0; i < columnCnt; i++) {
				row.add(createValue(null));
			}
			values.add(rowIndex, row);

			enableDisableActions();
			fireTableStructureChanged();
		}

		@Override
		void removeRow(int rowIndex) {
			values.remove(rowIndex);
			enableDisableActions();
			fireTableStructureChanged();
		}

		/**
		 * Inserts into each existing row; with no rows nothing changes. colIndex may equal the
		 * width to append.
		 */
		public void insertColumn(int colIndex) {
			for (List<ImmutableScalar> row : values) {
				row.add(colIndex, createValue(null));
			}

			enableDisableActions();
			fireTableStructureChanged();
		}

		public void removeColumn(int colIndex) {
			for (List<ImmutableScalar> row : values) {
				row.remove(colIndex);
			}
			enableDisableActions();
			fireTableStructureChanged();
		}

		@Override
		protected void enableDisableActions() {
			super.enableDisableActions();

			if (getColumnCount() > 0) {
				miRemoveColumn.setEnabled(true);
			} else {
				miRemoveColumn.setEnabled(false);
			}

			if ((maxColumnCnt != null)
					&& (getColumnCount() >= maxColumnCnt.intValue())) {
				miAddColumn.setEnabled(false);
				miInsertColumn.setEnabled(false);
				miSPAddColumn.setEnabled(false);
			} else {
				miAddColumn.setEnabled(true);
				miInsertColumn.setEnabled(true);
				miSPAddColumn.setEnabled(true);
			}
		}
	}

	/**
	 * Opens its menu on mouse release, and only for the right button (BUTTON3).
	 */
	private class PopupTrigger extends MouseAdapter {

		JPopupMenu menu;

		PopupTrigger(JPopupMenu menu) {
			this.menu = menu;
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			showPopup(e);
		}

		private void showPopup(MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON3) {
				if (menu != null) {
					menu.show(e.getComponent(), e.getX(), e.getY());
					// Stored in the coordinates of the clicked component; the table menu's actions
					// pass it to rowAtPoint and columnAtPoint, which read it as table coordinates.
					popupPoint = e.getPoint();
				}
			}
		}

	}

	/**
	 * Supplies the row numbers of the header list and follows the table model's size.
	 */
	private static class RowHeaderListModel extends AbstractListModel
			implements TableModelListener {

		TableModel tableModel;

		public RowHeaderListModel(TableModel tableModel) {
			this.tableModel = tableModel;
			this.tableModel.addTableModelListener(this);
		}

		public Object getElementAt(int index) {
			// Rows are numbered from 0, matching the model's row indices.
			return index;
		}

		public int getSize() {
			return (tableModel != null ? tableModel.getRowCount() : 0);
		}

		public void tableChanged(TableModelEvent e) {
			// Every table change, including structure changes, announces the whole range so the
			// list picks up the new row count.
			fireContentsChanged(this, 0, getSize());
		}

	}

	/**
	 * One label, styled like the table header, is reused to paint every row number.
	 */
	@SuppressWarnings("serial")
	private static class RowHeaderRenderer extends JLabel implements
			ListCellRenderer {

		RowHeaderRenderer(JTable table) {
			JTableHeader header = table.getTableHeader();
			setOpaque(true);
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			setHorizontalAlignment(CENTER);
			setForeground(header.getForeground());
			setBackground(header.getBackground());
			setFont(header.getFont());
		}

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			setText((value == null) ? "" : value.toString());
			return this;
		}

	}

}
