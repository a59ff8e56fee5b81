package cern.accsoft.gui.beans.spi;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.FocusManager;

/**
 * The purpose of this CustomFocusManager is to allow the automatic passing of focus from one component to another with
 * no other changes. In order to use the class developer simply creates the classes and all the focusChanges will happen
 * automatically.
 * <p>
 * In order to activate the focus manager for the class we should use in the main methot of the program the following
 * statement before starting setting up the visual objects.
 * <p>
 * <code>
 * KeyboardFocusManager.setCurrentKeyboardFocusManager(new CustomFocusManager());
 * </code></p>
 * <p>
 * The order in which the let's say the cursor will be passing one object to another will be defined by the specific
 * component on setting the first component and associating this with the second with the code:
 * </p>
 * <p>
 * <code>
 * <NAME.FocusSupport.setNextFocus(<NAME-NEXT> FocusSupport);<br>
 * <NAME-NEXT>.FocusSupport.setPreviousFocus(<NAME> FocusSupport);<br>
 * </code>
 * </p>
 * <p>
 * where <code>NAME</code>> and <code>NAME_NEXT</code> should be substituted with the instance of the object defined
 * or specified by JFormDesigner. The class <code>FocusSupport</code> is a bean itself and can be added to a GUI using
 * JFormDesigner. Thus it must be before added from the specific palette and the visual objects added and when destroyed
 * this class gets also bean information where it specifies the Previous Focus Component and the NextFocusComponent both
 * with variables of type <code>JComponent</code>.
 * </p>
 * 
 */
public class CustomFocusManager extends FocusManager {

	/**
	 * Creates a <code>CustomFocusManager</code>
	 */
	public CustomFocusManager() {

	}

	/**
	 * Process key events. This method specifies which action occurs when tabbing is performed, whether the user wants
	 * to scroll forwards or backwards.
	 */
	@Override
	public void processKeyEvent(Component focusedComponent, KeyEvent event) {

		// test whether we must do something
		if ((!(focusedComponent instanceof CustomFocusManagerSupport))
				|| (event.getKeyCode() != KeyEvent.VK_TAB && event.getKeyChar() != '\t')) {
			// Components that do not implement CustomFocusManagerSupport, and keys other than tab,
			// are left unhandled and unconsumed.
			return;
		}

		// Only KEY_PRESSED moves the focus; the matching typed and released tab events are still
		// consumed below, so no other handler acts on them.
		if (event.getID() == KeyEvent.KEY_PRESSED) {
			// Shift plus tab moves backwards, plain tab moves forwards.
			if ((event.getModifiers() & KeyEvent.SHIFT_MASK) == KeyEvent.SHIFT_MASK) {
				// go backwards
				this.focusPreviousComponent(focusedComponent);
			} else {
				// go forwards
				this.focusNextComponent(focusedComponent);
			}
		}
		event.consume();
	}

	/**
	 * Focuses the <code>Component</code> after the given <code>focusedComponent</code>. This will select the next
	 * component. Finds the next component class is an instance of <code>CustomFocusManagerSupport</code>. If the
	 * class of the next component doesn't implement these classes, this won't be influenced.
	 * 
	 * @param focusedComponent The component currently in focus
	 */
	@Override
	public void focusNextComponent(Component focusedComponent) {

		if (focusedComponent instanceof CustomFocusManagerSupport) {
			CustomFocusManagerSupport cmfs = (CustomFocusManagerSupport) focusedComponent;
			// With no next component set, tab does nothing, because the event is still consumed.
			if (cmfs.getNextFocus() != null) {
				cmfs.getNextFocus().grabFocus();
			}
		}
	}

	/**
	 * Focuses the <code>Component</code> before the given <code>focusedComponent</code>. This will select the previous
	 * component. Finds the previous component class is an instance of <code>CustomFocusManagerSupport</code>. If the
	 * class of the previous component doesn't implement these classes, this won't be influenced.
	 * 
	 * @param focusedComponent The component currently in focus
	 */
	@Override
	public void focusPreviousComponent(Component focusedComponent) {

		if (focusedComponent instanceof CustomFocusManagerSupport) {
			CustomFocusManagerSupport cfms = (CustomFocusManagerSupport) focusedComponent;
			// With no previous component set, shift plus tab does nothing.
			if (cfms.getPreviousFocus() != null) {
				cfms.getPreviousFocus().grabFocus();
			}
		}
	}
}
