package cern.accsoft.gui.frame;

import org.slf4j.Logger;

/**
 * Helper class that represents {@link StatusLine} interface implementation that uses some other logging implementation
 * to handle related messages. It simply redirects each of the messages to an underlying logger.
 * 
 */
public class StatusLineLogAdapter implements StatusLine {

    /**
     * Never null once constructed, because the constructor rejects null.
     */
    private Logger logger;

    /**
     * Creates an adapter redirecting to the given logger.
     * 
     * @param logger
     *            an implementation of the {@link Logger} interface. Must be non-null type.
     */
    public StatusLineLogAdapter(final Logger logger) {
	// The null check fails at construction, so a missing logger is reported here and not on the
	// first message.
	if (logger == null) {
	    throw new NullPointerException("Log implementation must be non-null!");
	}
	this.logger = logger;
    }

    @Override
    public void info(final Object msg) {
	// String.valueOf turns a null message into the text "null" instead of throwing.
	this.logger.info(String.valueOf(msg));
    }

    @Override
    public void warn(final Object msg) {
	this.logger.warn(String.valueOf(msg));
    }

    @Override
    public void error(final Object msg) {
	this.logger.error(String.valueOf(msg));
    }

}
