package cern.accsoft.commons.core.log4j;

import org.apache.log4j.Logger;

/**
 * Manage a log4j logger specific to a thread.
 */
public class Log4jThreadLogger {
    /**
     * Each thread gets its own logger named after the class plus the thread name as it is at first
     * use, e.g. "...Log4jThreadLogger.main"; renaming the thread later does not change the logger.
     */
    private static final ThreadLocal<Logger> logger = ThreadLocal.withInitial(
        () -> Logger.getLogger(Log4jThreadLogger.class.getName() + "." + Thread.currentThread().getName()));

    public static Logger getThreadLogger() {
        return logger.get();
    }
}
