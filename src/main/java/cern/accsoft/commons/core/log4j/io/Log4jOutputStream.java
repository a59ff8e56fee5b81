package cern.accsoft.commons.core.log4j.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.helpers.LogLog;

/**
 * OutputStream implementation that redirect the text to the log4j engine by buffering the text until a new line separator
 * is generated and then it logs into a {@link Log4jOutputStream#Log4jOutputStream(Logger, Level)}
 *
 */
class Log4jOutputStream extends ByteArrayOutputStream {
    private static final String lineSeparator = System.getProperty("line.separator");
    private final Logger logger;
    private final Level level;

    /**
     * @param logger to log on
     * @param level  to use for log
     */
    public Log4jOutputStream(Logger logger, Level level) {
        if (logger == null || level == null) {
            throw new IllegalArgumentException("Constructor was passed a null Parameter.");
        } else {
            this.logger = logger;
            this.level = level;
            // Quiet mode stops log4j's internal messages, which could otherwise be written to the
            // redirected streams.
            LogLog.setQuietMode(true);
        }
    }

    /**
     * PrintStream with autoflush calls this on each newline, so each flush becomes one log record
     * built from the buffered bytes.
     */
    @Override
    public void flush() throws IOException {
        // Reading and resetting the buffer must be atomic, or concurrent writers could lose or
        // duplicate text.
        synchronized (this) {
            super.flush();
            String record = this.toString();
            super.reset();

            // A bare newline or empty buffer would produce blank log entries.
            if (record.length() == 0 || record.equals(lineSeparator)) {
                // avoid empty records
                return;
            }
            this.logger.log(this.level, record);
        }
    }
}
