/*
 * Draws a Cell as a radio button that shows its isPushed flag, with text, tooltip, font, alignment
 * and colours taken from the Cell's decoration. Focus highlighting follows the Cell's own focus
 * flag, not the table's focus. appearance checks the states in this order: selected, then focused,
 * then plain.
 */
package cern.accsoft.gui.beans.edtable;

import java.awt.Component;

import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell Renderer for radio buttons
 */

public class RadioButtonRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 4500755268632776258L;

	/***************************************************************************
	 * Definitions
	 **************************************************************************/

	public JRadioButton button = new JRadioButton();

	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static RadioButtonRenderer instance = null;

	public static RadioButtonRenderer getInstance() {
		if (instance == null) {
			instance = new RadioButtonRenderer();
		}
		return instance;
	}

	public RadioButtonRenderer() {
		super();
		setFocusable(true);
		button.setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {

		button.setSelected(((Cell) value).isPushed);
		button.setText((value == null) ? "" : value.toString());
		button.setToolTipText(((Cell) value).decoC.toolTipText);

		// Set alignment
		button.setFont(((Cell) value).decoC.font);
		button.setHorizontalAlignment(((Cell) value).decoC.horizontalAlignment);
		button.setVerticalAlignment(((Cell) value).decoC.verticalAlignment);

		// if focus
		hasFocus = ((Cell) value).focus;

		// appearance
		appearance(table, value, isSelected, hasFocus, row, column);

		// The button, not this renderer, is what the table paints.
		return button;

	}

	/** Sets the background/foreground colors according to selection */
	public void appearance(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		// Selection swaps the Cell's foreground and background.
		if (isSelected) {
			button.setBackground(((Cell) value).decoC.foreground);
			button.setForeground(((Cell) value).decoC.background);
		} else if (hasFocus) {
			// Focus darkens the background and brightens the foreground through Color.darker and
			// Color.brighter.
			button.setBackground(((Cell) value).decoC.background.darker());
			button.setForeground(((Cell) value).decoC.foreground.brighter());
		} else {
			button.setBackground(((Cell) value).decoC.background);
			button.setForeground(((Cell) value).decoC.foreground);
		}
	}
}
