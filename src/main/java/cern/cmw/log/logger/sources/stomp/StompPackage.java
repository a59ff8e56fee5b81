/*
 * Holds one log record and serialises it to the bytes of a STOMP frame for a UDP datagram. Setters
 * are chainable, and every field except header and logger name has a default, including a
 * timestamp taken when the object is created. toByteArray writes the cached header text, then
 * per-record lines for seconds, level, nanoseconds, logger name, version, formatted date and
 * expiry. After those come a blank line, the optional message and stack trace, two newlines and a
 * trailing zero byte.
 */
package cern.cmw.log.logger.sources.stomp;

import cern.cmw.log.logger.Level;
import cern.cmw.log.logger.sources.Header;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Objects;

public class StompPackage {

    private static final int MILLISECOND_BASE = 1000;
    private static final Charset UTF8 = StandardCharsets.UTF_8;

    /**
     * Digits are not pattern letters, so "000000" is copied literally after the milliseconds,
     * padding the fraction to nine digits.
     */
    static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS000000Z");

    static final String VERSION = "1.0.1";

    static final char NEWLINE_CHAR = '\n';
    static final String FORMATTED_TIMESTAMP_KEY = "TS2:";
    static final String LEVEL_KEY = "LEVEL:";
    static final String LOGGER_NAME_KEY = "FILE:";
    static final String TIMESTAMP_NANO_KEY = "TSNANOS:";
    static final String TIME_TO_LIVE_KEY = "expires:";
    static final String TIMESTAMP_KEY = "TS:";
    static final String VERSION_KEY = "VERSION:";

    private Header header;
    private Level level = Level.INFO;
    private String message = "";
    private String loggerName;
    /**
     * Expiry offset in milliseconds, added to timestamp for the expires line; 20000 means 20
     * seconds.
     */
    private long timeToLive = 20_000L;
    /**
     * Captured at construction, so a package built now and sent later still carries its creation
     * time unless setTimestamp overrides it.
     */
    private long timestamp = System.currentTimeMillis();
    private Throwable throwable = null;

    public Header getHeader() {
        return header;
    }

    public Level getLevel() {
        return level;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public String getMessage() {
        return message;
    }

    public StompPackage setHeader(Header header) {
        this.header = header;
        return this;
    }

    public StompPackage setLevel(Level level) {
        this.level = level;
        return this;
    }

    public StompPackage setLoggerName(String loggerName) {
        this.loggerName = loggerName;
        return this;
    }

    public StompPackage setMessage(String message) {
        this.message = message;
        return this;
    }

    public StompPackage setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public StompPackage setTimeToLive(long timeToLive) {
        this.timeToLive = timeToLive;
        return this;
    }

    public StompPackage setThrowable(Throwable throwable) {
        this.throwable = throwable;
        return this;
    }

    public byte[] toByteArray() throws NullPointerException {

        Objects.requireNonNull(header, "Header must be set");
        Objects.requireNonNull(loggerName, "Logger name must be set");

        try (final ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
             final OutputStreamWriter outputWriter = new OutputStreamWriter(byteOutput, UTF8);
             final PrintWriter writer = new PrintWriter(outputWriter)) {

            // Worked numbers for timestamp 1700000000123 ms: TS is 1700000000 (whole seconds),
            // TSNANOS is 123 * 1000 * 1000 = 123000000, and expires with the default TTL is
            // 1700000020123.
            writer
                    .append(header.toString()).append(NEWLINE_CHAR)
                    .append(TIMESTAMP_KEY).append(String.valueOf(timestamp / MILLISECOND_BASE)).append(NEWLINE_CHAR)
                    .append(LEVEL_KEY).append(level.toString().toUpperCase()).append(NEWLINE_CHAR)
                    .append(TIMESTAMP_NANO_KEY).append(String.valueOf((timestamp % MILLISECOND_BASE) * MILLISECOND_BASE * MILLISECOND_BASE)).append(NEWLINE_CHAR)
                    .append(LOGGER_NAME_KEY).append(loggerName).append(Character.toString(NEWLINE_CHAR))
                    .append(VERSION_KEY).append(VERSION).append(NEWLINE_CHAR)
                    .append(FORMATTED_TIMESTAMP_KEY).append(formatToDate(timestamp)).append(NEWLINE_CHAR)
                    .append(TIME_TO_LIVE_KEY).append(String.valueOf(timestamp + timeToLive)).append(NEWLINE_CHAR)
                    .append(NEWLINE_CHAR);

            // A null or empty message writes no body line; the blank line after the headers is
            // still written.
            if (message != null && !message.isEmpty()) {
                writer.append(message).append(NEWLINE_CHAR);
            }

            if (throwable != null) {
                throwable.printStackTrace(writer);
            }

            writer.append(NEWLINE_CHAR).append(NEWLINE_CHAR);

            // Flushing pushes the buffered characters through the UTF-8 encoder into byteOutput;
            // without it the zero byte would land ahead of the text and toByteArray would miss
            // data.
            writer.flush();
            byteOutput.write(0); //Add null for UDP packet ending

            return byteOutput.toByteArray();
        } catch (IOException e) {
            // Not expected from in-memory streams
            return new byte[0];
        }
    }

    private String formatToDate(long timestampToFormat) {
        // SimpleDateFormat is not thread-safe and the formatter is shared by all packages
        synchronized (DATE_FORMATTER) {
            try {
                return DATE_FORMATTER.format(timestampToFormat);
            } catch (Exception e) {
                // DateFormat.format accepts the Long as epoch milliseconds; if formatting fails,
                // the current time is used instead, so TS2 may then differ from TS.
                return DATE_FORMATTER.format(System.currentTimeMillis());
            }
        }
    }
}
