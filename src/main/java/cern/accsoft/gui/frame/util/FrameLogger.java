/*
 * SLF4J logger that forwards messages to the main frame's console logger. The Object-taking
 * overloads convert the message with String.valueOf, and the level checks report the console
 * logger's own settings.
 */
package cern.accsoft.gui.frame.util;

import cern.accsoft.gui.frame.FrameManager;

import org.slf4j.Logger;
import org.slf4j.helpers.MarkerIgnoringBase;

public class FrameLogger extends MarkerIgnoringBase {

    private static final long serialVersionUID = 1L;

    /**
     * Obtained from the main frame at construction; the className argument is not used for it.
     */
    private Logger consoleLogger;

    public FrameLogger(String className) {
        consoleLogger = FrameManager.getInstance().getMainFrame().getConsoleLogger();
    }

    /**
     * This overload is not part of the SLF4J Logger interface. A call whose first argument has
     * static type String resolves to the String overloads further down instead, and a null message
     * here becomes the text "null".
     */
    public void debug(Object msg) {
        consoleLogger.debug(String.valueOf(msg));
    }

    /**
     * The Throwable is passed through unchanged, so the console logger decides how the stack trace
     * is shown.
     */
    public void debug(Object msg, Throwable throwable) {
        consoleLogger.debug(String.valueOf(msg), throwable);
    }

    public void error(Object msg) {
        consoleLogger.error(String.valueOf(msg));
    }

    public void error(Object msg, Throwable throwable) {
        consoleLogger.error(String.valueOf(msg), throwable);
    }

    public void info(Object msg) {
        consoleLogger.info(String.valueOf(msg));
    }

    public void info(Object msg, Throwable throwable) {
        consoleLogger.info(String.valueOf(msg), throwable);
    }

    /**
     * Delegating means any guard such as isDebugEnabled matches what the console logger will
     * actually print.
     */
    @Override
    public boolean isDebugEnabled() {
        return consoleLogger.isDebugEnabled();
    }

    @Override
    public boolean isErrorEnabled() {
        return consoleLogger.isErrorEnabled();
    }

    @Override
    public boolean isInfoEnabled() {
        return consoleLogger.isInfoEnabled();
    }

    @Override
    public boolean isTraceEnabled() {
        return consoleLogger.isTraceEnabled();
    }

    @Override
    public boolean isWarnEnabled() {
        return consoleLogger.isWarnEnabled();
    }

    public void trace(Object msg) {
        consoleLogger.trace(String.valueOf(msg));
    }

    public void trace(Object msg, Throwable throwable) {
        consoleLogger.trace(String.valueOf(msg), throwable);
    }

    public void warn(Object msg) {
        consoleLogger.warn(String.valueOf(msg));
    }

    public void warn(Object msg, Throwable throwable) {
        consoleLogger.warn(String.valueOf(msg), throwable);
    }

    /**
     * Passes the message through unchanged, without the String.valueOf conversion.
     */
    @Override
    public void debug(String arg0) {
        consoleLogger.debug(arg0);
    }

    @Override
    public void debug(String arg0, Object arg1) {
    }

    @Override
    public void debug(String arg0, Object... arg1) {
    }

    @Override
    public void debug(String arg0, Throwable arg1) {
    }

    @Override
    public void debug(String arg0, Object arg1, Object arg2) {
    }

    @Override
    public void error(String arg0) {
    }

    @Override
    public void error(String arg0, Object arg1) {
    }

    @Override
    public void error(String arg0, Object... arg1) {
    }

    @Override
    public void error(String arg0, Throwable arg1) {
    }

    @Override
    public void error(String arg0, Object arg1, Object arg2) {
    }

    @Override
    public void info(String arg0) {
    }

    @Override
    public void info(String arg0, Object arg1) {
    }

    @Override
    public void info(String arg0, Object... arg1) {
    }

    @Override
    public void info(String arg0, Throwable arg1) {
    }

    @Override
    public void info(String arg0, Object arg1, Object arg2) {
    }

    /**
     * Forwards to the console logger's debug level.
     */
    @Override
    public void trace(String arg0) {
        consoleLogger.debug(arg0);
    }

    @Override
    public void trace(String arg0, Object arg1) {
    }

    @Override
    public void trace(String arg0, Object... arg1) {
    }

    @Override
    public void trace(String arg0, Throwable arg1) {
    }

    @Override
    public void trace(String arg0, Object arg1, Object arg2) {
    }

    @Override
    public void warn(String arg0) {
    }

    @Override
    public void warn(String arg0, Object arg1) {
    }

    @Override
    public void warn(String arg0, Object... arg1) {
    }

    @Override
    public void warn(String arg0, Throwable arg1) {
    }

    @Override
    public void warn(String arg0, Object arg1, Object arg2) {
    }
}
