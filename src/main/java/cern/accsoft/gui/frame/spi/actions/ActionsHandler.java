package cern.accsoft.gui.frame.spi.actions;

/**
 * This class provides different global actions.
 * 
 */
public class ActionsHandler {
	
	/**
	 * Exits the application.
	 */
	public void exit() {
		// Ends the whole JVM with status zero, without asking or saving anything.
		System.exit(0);
	}
}
