/*
 * Edits a Cell by toggling its isPushed flag and showing the result in a radio button shared by
 * all editor instances. Starting an edit flips the flag and registers an item listener. A click or
 * an item change stops editing, and getCellEditorValue then removes the listener and asks the
 * EdTable to fire its event for the edited cell.
 */
package cern.accsoft.gui.beans.edtable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;

/**
 * Cell Editor for the radio buttons
 */
public class RadioButtonEditor extends DefaultCellEditor implements ItemListener {

	private static final long serialVersionUID = -5466988390664109349L;

	private JTable table;
	private int row, column;
	/**
	 * Static, so each constructed editor adds another action listener to this one button.
	 */
	public static final JRadioButton button = new JRadioButton();

	private static RadioButtonEditor instance = null;

	public static RadioButtonEditor getInstance() {
		if (instance == null) {
			instance = new RadioButtonEditor();
		}
		return instance;
	}

	/***************************************************************************
	 * Constructor
	 **************************************************************************/

	public RadioButtonEditor() {
		// The JCheckBox only satisfies the DefaultCellEditor constructor; the component handed to
		// the table is the radio button.
		super(new JCheckBox());

		button.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				fireEditingStopped();
			}
		});
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

		this.table = table;
		this.row = row;
		// Kept for getCellEditorValue, which reports this position to the EdTable.
		this.column = column;

		// initialisation
		String label = (value == null) ? "" : value.toString();
		button.setText(label);

		((Cell) value).isPushed = !((Cell) value).isPushed;
		// Each start of an edit inverts the stored state, so one click both starts and completes
		// the toggle.
		button.setSelected(((Cell) value).isPushed);
		// add listener
		button.addItemListener(this);

		// set the alignment
		button.setFont(((Cell) value).decoC.font);
		button.setHorizontalAlignment(((Cell) value).decoC.horizontalAlignment);
		button.setVerticalAlignment(((Cell) value).decoC.verticalAlignment);

		return button;
	}

	@Override
	public Object getCellEditorValue() {
		// Pairs with the addItemListener in getTableCellEditorComponent, so the listener is
		// registered only for the length of one edit.
		button.removeItemListener(this);
		((EdTable) table).fireEdTableEvent(row, column);
		return button;
	}

	@Override
	public boolean stopCellEditing() {
		return super.stopCellEditing();
	}

	@Override
	protected void fireEditingStopped() {
		super.fireEditingStopped();
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		super.fireEditingStopped();
	}
}
