/*
 * Message cell whose log text passes through unchanged, with no level-dependent formatting
 * applied.
 */
package cern.accsoft.gui.frame.spi;

/**
 * MessageCell without any HTML-formatting
 * 
 */
public class PlainMessageCell extends AbstractMessageCell {
	
	PlainMessageCell(int logLevel, Object message, Throwable t) {
		super(logLevel, message, t);
	}

	@Override
	protected String processLogMessage(String message, int logLevel) {
		return message;
	}
}
