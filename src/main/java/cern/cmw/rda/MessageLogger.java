package cern.cmw.rda;

import cern.cmw.CmwInternalError;
import cern.cmw.Config;

/**
 * The MessageLogger class allows to write informational and error messages.
 */
public class MessageLogger {

    /**
     * @deprecated Please use the <code>cmw.rda.traceLevel</code> setting
     *              to activate logging.
     */
    @Deprecated
    public static boolean DEBUG = false;

    /**
     * Lazily created without synchronization; concurrent first calls may each create a logger, and
     * the last assignment wins.
     */
    private static MessageLogger theLogger = null;
    private static int traceLevel = 0;

    /**
     * Creates a new MessageLogger. Clients should not use this but 
     * should instead rely on the logger returned by the {@link #getLogger()} 
     * method.
     */
    protected MessageLogger() {
    }

    /**
     * Gets a hold of the (singleton) instance of the message logger.
     * MessageLogger creates a new logger of the class specified by the
     * <code>cmw.rda.logger</code> configuration property. If the property
     * is not specified instances of <code>cern.cmw.rda.MessageLogger</code>
     * will be created.
     *
     * @return message logger
     * @throws CmwInternalError an unexpected internal exception
     */
    public static MessageLogger getLogger() {
        // Trace level is read only when the logger is first created; later calls keep whatever
        // level is current, including values set by setTraceLevel.
        if (theLogger == null) {
            if (DEBUG) {
                System.out.println("==> creating MessageLogger");
            }
            String logClass = Config.getProperty("cmw.rda.logger");

            // Falls back to this class itself, so the default logger writes straight to System.out
            // and System.err.
            if (logClass == null) {
                logClass = "cern.cmw.rda.MessageLogger";
            }
            if (DEBUG) {
                System.out.println("    class name: " + logClass);
            }

            try {
                // The configured class must be a MessageLogger subclass with an accessible
                // no-argument constructor; any failure, including a failing cast, becomes a
                // CmwInternalError.
                theLogger = (MessageLogger) Class.forName(logClass).newInstance();
            }
            catch (Throwable ex) {
                throw new CmwInternalError("Can't create logger of the "
                        + "'" + logClass + "" 
                        + "' class: " + ex);
            }

            String traceProp = Config.getProperty("cmw.rda.traceLevel");
            if (traceProp != null) {
                // A non-numeric value throws NumberFormatException here, after theLogger has
                // already been assigned, so a later call returns that logger without reading the
                // level again.
                traceLevel = Integer.parseInt(traceProp);
            }
            // Negative configured levels are clamped to 0. setTraceLevel does no such clamping.
            if (traceLevel < 0) {
                traceLevel = 0;
            }

            if (DEBUG) {
                System.out.println("    trace level: " + traceLevel);
            }
        }
        return theLogger;
    }

    /**
     * Returns the current trace level.
     *
     * @return trace level
     */
    public static int getTraceLevel() {
        return traceLevel;
    }

    /**
     * Sets the trace level.
     *
     * @param level trace level
     */
    public static void setTraceLevel(int level) {
        traceLevel = level;
    }

    /**
     * Writes an error message.
     *
     * @param message the error message
     */
    public void error(String message) {
        System.err.println(message);
    }

    /**
     * Writes an informational message.
     *
     * @param level the trace level
     * @param message the message
     */
    public void trace(int level, String message) {
        // A message is printed when its level is at or below the current level; at level 0 only
        // level 0 or lower messages appear.
        if (traceLevel >= level) {
            System.out.println(message);
        }
    }
}
