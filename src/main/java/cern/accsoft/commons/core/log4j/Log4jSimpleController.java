package cern.accsoft.commons.core.log4j;

import java.util.List;

/**
 * Basic Log4j controller interface definition.
 */
public interface Log4jSimpleController {

    /** The name of the ROOT Logger */
    String ROOT_LOGGER_NAME = "root";

    /**
     * Get all loggers.
     * 
     * @return list of loggers
     */
    List<String> listLoggersAsStrings();

    /**
     * Get the loggerInfo.level.toString for a logger.
     * 
     * @param loggerName the name of the logger
     * 
     * @return the text of the loggerInfo.level of the logger
     */
    String getLogLevel(final String loggerName);

    /**
     * Set the level for a logger.
     * @param loggerName the name of the logger
     * @param logLevel the log level to set
     */
    void setLogLevel(final String loggerName, final String logLevel);

    /**
     * Undo all changes.
     */
    void undoAllChanges();
}
