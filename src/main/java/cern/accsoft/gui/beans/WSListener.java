package cern.accsoft.gui.beans;

import java.util.EventListener;

/**
 * This interface allows to track modifications of the {@link WheelSwitch}.
 * 
 */
public interface WSListener extends EventListener {
	
	/**
	 * Notifies on value changed.
	 * 
	 * @param event
	 *            a WheelSwitchEvent.
	 */
	void valueChanged(WSEvent event);
}
