/*
 * Reports a throwable's message to status line and console log, then prints its stack trace.
 */
package cern.accsoft.gui.frame.spi;

import cern.accsoft.gui.frame.MessageManager;

public class ErrorHandler {
	public void handle(Throwable t) {
		MessageManager.getStatusLine().error(t.getMessage());
		MessageManager.getConsoleLogger().error(t.getMessage(), t);
		t.printStackTrace();
	}
}
