package cern.accsoft.gui.beans.edtable;

import java.util.EventListener;

/**
 * Listener for EdTable events, registered by the bean info as the edTable event set.
 */
public interface EdTableListener extends EventListener{

	//---------------------------------------------------------------------------------------------------------------------
	//  abstract methods
	//---------------------------------------------------------------------------------------------------------------------

	/**
	 * Invoked when an EdTable event occurs.
	 * @param event the associated event.
	 */
	public void actionPerformed(EdTableEvent event);
}
