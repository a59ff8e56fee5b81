package cern.accsoft.gui.beans.spi;

import javax.swing.JComponent;

/**
 * To be implemented by bean subcomponents in order to allow such beans to be focus managed components.
 * 
 */
public interface CustomFocusManagerSupport {

	/**
	 * Method to be implemented in order to allow specification of the next focused focusable component.
	 */
	public void setNextFocus(JComponent newFocus);

	/**
	 * Method to be implemented in order to allow specification of the previous focused focusable component.
	 */
	public void setPreviousFocus(JComponent newFocus);

	/**
	 * Method to be implemented to fetch the next focused focusable component.
	 * 
	 * @return JComponent The next focused component to be provided.
	 */
	public JComponent getNextFocus();

	/**
	 * Method to be implemented to fetch the previous focused focusable component.
	 * 
	 * @return JComponent The previous focused component to be provided.
	 */
	public JComponent getPreviousFocus();
}
