/*
 * Keeps a list of Swing buttons and puts one shared change listener on each, so that selecting any
 * member deselects the others. getSelectedButton scans the list in insertion order and returns the
 * first selected button, or null.
 */
package cern.jdve.utils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ButtonGroup {

	private final List<AbstractButton> buttons;
	private final ButtonsSwitcher switcher;
	
	public ButtonGroup() {
		buttons = new LinkedList<AbstractButton>();
		switcher = new ButtonsSwitcher();
	}
	
	public void add(AbstractButton btn) {
		buttons.add(btn);
		btn.addChangeListener(switcher);
	}
	
	public void remove(AbstractButton btn) {
		buttons.remove(btn);
		// Detaching the listener matters: a removed button that stayed attached would still clear
		// the group's buttons when selected.
		btn.removeChangeListener(switcher);
	}
	
	public AbstractButton getSelectedButton() {
		for(AbstractButton btn : buttons) {
			if (btn.isSelected()) return btn;
		}
		return null;
	}
	
	// deselects every other button of the group when one becomes selected
	private class ButtonsSwitcher implements ChangeListener {
		
		@Override
		public void stateChanged(ChangeEvent e) {
			AbstractButton src;
			
			src = (AbstractButton) e.getSource();
			if (src.isSelected()) {
				for(
					Iterator iter = buttons.iterator();
					iter.hasNext();
				) {
					AbstractButton btn = (AbstractButton) iter.next();
					// Deselecting another button fires that button's own change event, but its
					// source is then unselected, so the check above stops recursion.
					if ((btn != src) && btn.isSelected()) btn.setSelected(false);
				}
			}
		}
	}
}
