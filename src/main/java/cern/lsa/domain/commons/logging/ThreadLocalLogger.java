package cern.lsa.domain.commons.logging;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Logger that keeps all the messages in a ThreadLocal variable. By doing so, each thread context has its own log
 * variable which can be retrieved and logged in the relevant moment.
 *
 */
public final class ThreadLocalLogger {

    /**
     * Child threads start with the parent's list object itself, not a copy, so their messages land
     * in the same list.
     */
    private static InheritableThreadLocal<List<LogMessage>> logsTL = new InheritableThreadLocal<List<LogMessage>>();

    /**
     * To prevent creation of utility class.
     */
    private ThreadLocalLogger() {
        // empty utility class constructor.
    }

    public static void debug(String msg, Throwable details) {
        log(msg, details, LogMessage.DEBUG);
    }

    public static void debug(String msg) {
        debug(msg, null);
    }

    public static void error(String msg, Throwable details) {
        log(msg, details, LogMessage.ERROR);
    }

    public static void error(String msg) {
        error(msg, null);
    }

    public static void fatal(String msg, Throwable details) {
        log(msg, details, LogMessage.FATAL);
    }

    public static void fatal(String msg) {
        fatal(msg, null);
    }

    public static void info(String msg, Throwable details) {
        log(msg, details, LogMessage.INFO);
    }

    public static void info(String msg) {
        info(msg, null);
    }

    public static void trace(String msg, Throwable details) {
        log(msg, details, LogMessage.TRACE);
    }

    public static void trace(String msg) {
        trace(msg, null);
    }

    public static void warn(String msg, Throwable details) {
        log(msg, details, LogMessage.WARN);
    }

    public static void warn(String msg) {
        warn(msg, null);
    }

    public static void clear() {
        // Drops the whole list; the next log call starts a new one.
        logsTL.set(null);
    }

    /**
     * Return all the logged messages in order of time in which they were logged.
     *
     * @return the logged messages, empty if none
     */
    public static LogMessage[] getLogMessages() {
        List<LogMessage> logs = logsTL.get();
        if (logs == null) {
            return new LogMessage[0];
        }
        // Returns a snapshot, so later logging does not change the array.
        return logs.toArray(new LogMessage[logs.size()]);
    }

    /**
     * Add log messages to current thread local
     *
     * @param logs the messages to add, ignored if null
     */
    public static void log(LogMessage[] logs) {
        if (logs != null) {
            // A null array is ignored, but null elements inside it are added as they are.
            getLogList().addAll(Arrays.asList(logs));
        }
    }

    private static void log(String msg, Throwable details, int level) {
        getLogList().add(new LogMessage(msg, details, level));
    }

    private static List<LogMessage> getLogList() {
        List<LogMessage> logs = logsTL.get();
        if (logs == null) {
            // Created lazily so threads that never log hold no list.
            logs = new LinkedList<LogMessage>();
            logsTL.set(logs);
        }
        return logs;
    }

}
