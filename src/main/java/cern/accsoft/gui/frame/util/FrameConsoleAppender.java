/*
 * Log4j appender that copies each logging event to the main frame's console logger. The level is
 * mapped to the matching SLF4J method, and the message is formatted on the Swing event thread.
 */
package cern.accsoft.gui.frame.util;

import cern.accsoft.gui.frame.FrameManager;

import javax.swing.SwingUtilities;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;
import org.slf4j.Logger;

public class FrameConsoleAppender extends AppenderSkeleton {

    /**
     * Fetched once in the constructor, so the frame manager's main frame must be available before
     * this appender is created.
     */
    private final Logger consoleLogger;

    public FrameConsoleAppender() {
        consoleLogger = FrameManager.getInstance().getMainFrame().getConsoleLogger();
    }

    @Override
    protected void append(final LoggingEvent evt) {
        /*
         * Invoke later to keep all the heavy work (message creation) away from the current thread/queue.
         */
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                switch (evt.getLevel().toInt()) {
                case Level.DEBUG_INT:
                    consoleLogger.debug(String.valueOf(messageFor(evt)), throwableFor(evt));
                    break;
                case Level.INFO_INT:
                    consoleLogger.info(String.valueOf(messageFor(evt)), throwableFor(evt));
                    break;
                case Level.WARN_INT:
                    consoleLogger.warn(String.valueOf(messageFor(evt)), throwableFor(evt));
                    break;
                case Level.ERROR_INT:
                    consoleLogger.error(String.valueOf(messageFor(evt)), throwableFor(evt));
                    break;
                // SLF4J has no fatal level, so FATAL events go to error.
                case Level.FATAL_INT:
                    consoleLogger.error(String.valueOf(messageFor(evt)), throwableFor(evt));
                    break;
                // Any other level, such as TRACE, matches no case and is not forwarded.
                default:
                    break;
                }
            }
        });
    }

    @Override
    public void close() {
        // nothing to do here
    }

    @Override
    public boolean requiresLayout() {
        return true;
    }

    private Throwable throwableFor(final LoggingEvent evt) {
        ThrowableInformation throwableInformation = evt.getThrowableInformation();
        if (throwableInformation != null) {
            return throwableInformation.getThrowable();
        } else {
            return null;
        }
    }

    /**
     * Uses the configured layout when one is set and otherwise falls back to the raw message
     * object, which the caller turns into text with String.valueOf.
     */
    private Object messageFor(final LoggingEvent evt) {
        return layout != null ? layout.format(evt) : evt.getMessage();
    }
}
