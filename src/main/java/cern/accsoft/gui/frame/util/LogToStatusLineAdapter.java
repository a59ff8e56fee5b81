package cern.accsoft.gui.frame.util;

import cern.accsoft.gui.frame.StatusLine;

import org.apache.log4j.Level;
import org.slf4j.Logger;

/**
 * Adapts a log to a status line by outputting it to the statusline. This is an adapter to the Logger interface of slf4j.
 * 
 * 
 */
public class LogToStatusLineAdapter extends Slf4jLoggerAdapter implements Logger {

    /** default serial version UID. */
    private static final long serialVersionUID = 1L;

    /** The StatusLine we append to. */
    private final StatusLine statusLine;

    /** The logging level */
    private Level level = Level.INFO;

    /**
     * Default Constructor.
     * 
     * @param statusLine
     *            The status line we log to.
     */
    public LogToStatusLineAdapter(final StatusLine statusLine) {
	// statusLine is not checked; a null one fails on the first enabled log call.
	this.statusLine = statusLine;
    }

    @Override
    public void debug(final String msg) {
	if (isDebugEnabled()) {
	    // Debug and trace both go to the status line's info channel.
	    this.statusLine.info(msg);
	}

    }

    /**
     * The throwable is dropped; the status line shows the message only.
     */
    @Override
    public void debug(final String msg, final Throwable ex) {
	// ignore exception
	debug(msg);
    }

    @Override
    public void error(final String msg) {
	if (isErrorEnabled()) {
	    this.statusLine.error(msg);
	}

    }

    @Override
    public void error(final String msg, final Throwable ex) {
	// ignore exception
	error(msg);
    }

    @Override
    public void info(final String msg) {
	if (isInfoEnabled()) {
	    this.statusLine.info(msg);
	}

    }

    @Override
    public void info(final String msg, final Throwable ex) {
	// ignore exception
	info(msg);
    }

    @Override
    public boolean isDebugEnabled() {
	// log4j levels compare by severity: a call is enabled when its level is at least this.level,
	// which starts at INFO and has no setter here, so debug and trace are always off.
	return Level.DEBUG.isGreaterOrEqual(this.level);
    }

    @Override
    public boolean isErrorEnabled() {
	return Level.ERROR.isGreaterOrEqual(this.level);
    }

    @Override
    public boolean isInfoEnabled() {
	return Level.INFO.isGreaterOrEqual(this.level);
    }

    @Override
    public boolean isTraceEnabled() {
	return Level.TRACE.isGreaterOrEqual(this.level);
    }

    @Override
    public boolean isWarnEnabled() {
	return Level.WARN.isGreaterOrEqual(this.level);
    }

    @Override
    public void trace(final String msg) {
	if (isTraceEnabled()) {
	    this.statusLine.info(msg);
	}

    }

    @Override
    public void trace(final String msg, final Throwable ex) {
	// ignore exception
	trace(msg);
    }

    @Override
    public void warn(final String msg) {
	if (isWarnEnabled()) {
	    this.statusLine.warn(msg);
	}

    }

    @Override
    public void warn(final String msg, final Throwable ex) {
	// ignore exception
	warn(msg);
    }
}
