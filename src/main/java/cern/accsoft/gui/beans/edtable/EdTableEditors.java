/*
 * Acts as one table cell editor that forwards nearly every call to the DefaultCellEditor in
 * CurrentEd, replacing that delegate with the editor carried by each Cell when editing starts.
 * getTableCellEditorComponent must run before getCellEditorValue or fireEditingStopped, because it
 * records the table, row and column those two use.
 */
package cern.accsoft.gui.beans.edtable;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

public class EdTableEditors implements TableCellEditor {

	private JTable table;
	private int row;
	private int column;
	private DefaultCellEditor CurrentEd = new DefaultCellEditor(new JTextField());;

	/**
	 * The click count of 2 applies only to the initial text-field editor; once a Cell's editor
	 * replaces it, that editor's own setting decides.
	 */
	public EdTableEditors() {
		CurrentEd.setClickCountToStart(2);
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		this.table = table;
		this.row = row;
		this.column = column;

		// Only Cell values get an editor; any other value yields a null component and leaves
		// CurrentEd unchanged.
		if (value instanceof Cell) {
			CurrentEd = ((Cell) value).decoC.editor;
			String str = (value == null) ? "" : value.toString();
			return CurrentEd.getTableCellEditorComponent(table, str, isSelected, row, column);
		}
		return null;
	}

	public void setEdTableEditors(DefaultCellEditor ed) {
		CurrentEd = ed;
	}

	protected void fireEditingStopped() {
		ChangeEvent changeEvent = new ChangeEvent(this);
		table.editingStopped(changeEvent);
	}

	public Object getCellEditorValue() {
		// Casting to EdTable means this editor works only inside an EdTable; the edited value is
		// stored as a string on the Cell, while the delegate's raw value is returned to the table.
		Cell cell = ((EdTable) table).getCellAt(row, column);
		cell.value = CurrentEd.getCellEditorValue().toString();
		return CurrentEd.getCellEditorValue();
	}

	public boolean stopCellEditing() {
		return CurrentEd.stopCellEditing();
	}

	public void cancelCellEditing() {
		CurrentEd.cancelCellEditing();
	}

	public boolean isCellEditable(EventObject anEvent) {
		return CurrentEd.isCellEditable(anEvent);
	}

	public boolean shouldSelectCell(EventObject anEvent) {
		return CurrentEd.shouldSelectCell(anEvent);
	}

	/**
	 * Listeners are registered on whichever delegate is current at the time of the call.
	 */
	public void addCellEditorListener(CellEditorListener l) {
		CurrentEd.addCellEditorListener(l);
	}

	public void removeCellEditorListener(CellEditorListener l) {
		CurrentEd.removeCellEditorListener(l);

	}

	public void setClickCountToStart(int n) {
		CurrentEd.setClickCountToStart(n);
	}

	public int getClickCountToStart() {
		return CurrentEd.getClickCountToStart();
	}
}
