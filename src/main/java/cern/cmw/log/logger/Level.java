/*
 * Log severities, from TRACE through ERROR, then FATAL, AUDIT and OFF.
 */
package cern.cmw.log.logger;

public enum Level {
    TRACE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    FATAL,
    AUDIT,
    OFF
}
