package cern.accsoft.gui.util.log;

import java.util.Enumeration;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.net.SocketAppender;

/**
 * Program for operations on various logger levels, or adding and removing remote loggers
 */
public class LogUtil {
    private static final Logger LOGGER = Logger.getLogger(LogUtil.class);

    /**
     * Sets the "aLoggerName" appendar level as "aLoggerLevel".
     * 
     * @param aLoggerName
     *            the name ("org.apache" For example) of the logger
     * @param aLoggerLevel
     *            instance pf the class extending org.apacha.log4.Level
     */
    public void setLoggerLevel(String aLoggerName, Level aLoggerLevel) {
        Logger log = Logger.getLogger(aLoggerName);
        log.setLevel(aLoggerLevel);
        LOGGER.info("The level of the " + aLoggerName + " logger's been changed to " + aLoggerLevel);

    }

    /**
     * Adds automatically = >Socket Appender
     * 
     * @param aHostName
     *            the host to connect
     * @param aPortNo
     *            the port to connect
     */
    public void setRemoteLogger(String aHostName, int aPortNo) {
        SocketAppender sa = new SocketAppender(aHostName, aPortNo);
        // The appender must be activated before it is added so it has connected to the host before
        // the root logger writes to it.
        sa.activateOptions();

        Logger root = Logger.getRootLogger();
        root.addAppender(sa);
        LOGGER.info("Added a SocketAppender for " + aHostName + " @ " + aPortNo);
    }

    /**
     * Removes the remote logger from the log4j
     * 
     * @param aHostName
     *            the host of the removable logger
     * @param aPortNo
     *            the port of the removabel logger
     */
    public void resetRemoteLogger(String aHostName, int aPortNo) {
        SocketAppender sa;
        Logger root = Logger.getRootLogger();

        // Searches the root logger only; a socket appender attached to another logger is never
        // found here.
        Enumeration<?> appEnum = root.getAllAppenders();
        while (appEnum.hasMoreElements()) {
            Appender element = (Appender) appEnum.nextElement();
            if (element instanceof SocketAppender) {
                sa = (SocketAppender) element;
                // Only the first appender matching both host and port is removed and closed; any
                // later duplicates stay attached.
                if (sa.getRemoteHost().equals(aHostName) && sa.getPort() == aPortNo) {
                    root.removeAppender(sa);
                    sa.close();
                    LOGGER.info("Removed a SocketAppender for " + aHostName + " @ " + aPortNo);
                    return;
                }
            }
        }
        // Reached only when no root appender matched; logged as an error rather than thrown.
        LOGGER.error("There is no SocketAppender with remoteHost = " + aHostName + " and port = " + aPortNo);
    }

    /**
     * Converts the integers to the predefined constants of the Log4j
     * 
     * @param aInt
     *            the log4j level integer; unknown values give OFF
     * @return logger level
     */
    public Level convertInt2Level(int aInt) {
        // Unknown level numbers map to OFF, so a bad value silences the logger instead of
        // throwing.
        return Level.toLevel(aInt, Level.OFF);
    }
}
