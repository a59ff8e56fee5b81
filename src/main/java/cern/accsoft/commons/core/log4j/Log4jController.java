package cern.accsoft.commons.core.log4j;

import java.util.List;
import java.util.Set;

public interface Log4jController extends Log4jSimpleController {

	/**
	 * The level is the int value of a standard log4j level.
	 */
	void setLogLevel(String loggerName, int level);

	/**
	 * Set the logging level for the given logger.
	 *
	 * @param loggerName The name of the logger to change the level for.
	 * @param levelName The new level as a string, e.g. INFO.
	 */
	void setLogLevel(String loggerName, String levelName);

	/**
	 * Set a appender's log level.
	 *
	 * @param appenderName name of the appender to set
	 * @param level integer level of a standard log4j level.
	 * @throws IllegalArgumentException
	 */
	void setAppenderLevel(String appenderName, int level) throws IllegalArgumentException;

	/**
	 * Set a appender's log level.
	 *
	 * @param appenderName name of the appender to set
	 * @param levelName must be a standard log4j level e.g. INFO
	 * @throws IllegalArgumentException
	 */
	void setAppenderLevel(String appenderName, String levelName) throws IllegalArgumentException;

	/**
	 * Add a appender to a specific logger
	 *
	 * @param namedAppender name of the appender represented by its short class name e.g. RemoteAppender
	 * @param parentLoggerName name of the parent logger, where the child logger name could be a.b.c.d
	 */
	void addAppender(String namedAppender, String parentLoggerName);

	/**
	 * Remove a appender from a specific logger
	 *
	 * @param namedAppender name of the appender represented by its short class name e.g. RemoteAppender
	 * @param parentLoggerName name of the parent logger, where the child logger name could be a.b.c.d
	 */
	void removeAppender(String namedAppender, String parentLoggerName);

	/**
	 * List all of the appenders that are loaded and currently in use by the
	 * server's log4j library.
	 *
	 * @return a set of appenders as strings.
	 */
	Set<String> findAppenders();

	/**
	 * Return a set of AppenderInfo objects for the currently installed
	 * appenders.
	 *
	 * @return a set of AppenderInfo objects.
	 */
	Set<AppenderInfo> findAppenderInfos();

	/**
	 * This returns information about all known loggers.
	 */
	List<LoggerInfo> listLoggers();

	/**
	 * This lists the names of the appenders attached to the given logger.
	 */
	List<String> listAppenders(String parentLoggerName);

	/**
	 * @return the logger info for a given logger
	 */
	LoggerInfo getLoggerInfo(String parentLoggerName);

}
