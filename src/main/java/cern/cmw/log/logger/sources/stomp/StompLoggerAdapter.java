/*
 * Sends each log call as one STOMP-formatted UDP datagram, subject to rate limiting. log builds a
 * StompPackage from the shared header, the level, the adapter name, the throwable and the message,
 * and hands it to the StompUdpSender. When the message limiter refuses, a separate limiter decides
 * whether a single WARN notice about the exceeded limit goes out instead. The threshold only
 * affects isEnabledFor, and the formatter is passed to the base class.
 */
package cern.cmw.log.logger.sources.stomp;

import cern.cmw.log.logger.CmwLoggerAdapter;
import cern.cmw.log.logger.Level;
import cern.cmw.log.logger.sources.Header;
import cern.cmw.log.logger.util.MessageLimiter;
import cern.cmw.log.logger.util.format.LogFormatter;
import cern.cmw.log.logger.util.format.StringFormatter;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Logger which post data to UDP.
 */
public class StompLoggerAdapter extends CmwLoggerAdapter<String> {

    static final int MESSAGE_LIMIT_PER_PERIOD = 600;
    private static final int MESSAGE_LIMIT_TIME_PERIOD = 1;
    private static final TimeUnit MESSAGE_LIMIT_PERIOD_UNIT = TimeUnit.MINUTES;

    private static final int ERROR_LIMIT_TIME_PERIOD = 1;
    private static final int ERROR_LIMIT_PER_PERIOD = 1;
    private static final TimeUnit ERROR_LIMIT_PERIOD_UNIT = TimeUnit.HOURS;

    /**
     * Worked value: the unit text "MINUTES" is lowercased and its last character dropped for the
     * first %s, giving "...limit of 600 per minute exceeded. Messages will be blocked for the next
     * 1 minutes".
     */
    static final String ERROR_MESSAGE = String.format(StompLoggerAdapter.class.getName() + ": Message limit of %d per %s exceeded. Messages will be blocked for the next %d %s",
            MESSAGE_LIMIT_PER_PERIOD,
            MESSAGE_LIMIT_PERIOD_UNIT.toString().toLowerCase().substring(0, MESSAGE_LIMIT_PERIOD_UNIT.toString().length() - 1),
            MESSAGE_LIMIT_TIME_PERIOD,
            MESSAGE_LIMIT_PERIOD_UNIT.toString().toLowerCase());

    private final Header header;
    private final StompUdpSender sender;
    private final String name;
    private final Level threshold;
    /**
     * Both limiters are per instance: 600 per 1 minute for messages, and 1 per 1 hour for the
     * overflow notice.
     */
    private final MessageLimiter messageLimiter = new MessageLimiter(MESSAGE_LIMIT_PER_PERIOD, MESSAGE_LIMIT_TIME_PERIOD , MESSAGE_LIMIT_PERIOD_UNIT);
    private final MessageLimiter errorLimiter = new MessageLimiter(ERROR_LIMIT_PER_PERIOD, ERROR_LIMIT_TIME_PERIOD , ERROR_LIMIT_PERIOD_UNIT);

    private StompLoggerAdapter(Builder builder) {
        super(builder.formatter);
        this.header = builder.header;
        this.sender = builder.sender;
        this.name = builder.name;
        this.threshold = builder.threshold;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void log(final String message, final Level logLevel, final Throwable throwable) {
        if(messageLimiter.increment()) {
            StompPackage data = new StompPackage();
            data.setHeader(header)
                .setLevel(logLevel)
                .setLoggerName(getName())
                .setThrowable(throwable)
                .setMessage(message);
            sender.send(data);
        } else if (errorLimiter.increment()){
            StompPackage data = new StompPackage();
            data.setHeader(header)
                    .setLevel(Level.WARN)
                    .setLoggerName(getName())
                    .setMessage(ERROR_MESSAGE);
            sender.send(data);
        }
    }

    @Override
    public boolean isEnabledFor(final Level level) {
        // Compares declaration order in Level, so a level is enabled when it is declared at or
        // after the threshold; the Builder default threshold is INFO.
        return level.ordinal() >= threshold.ordinal();
    }

    public static class Builder {
        private Header header;
        private Level threshold = Level.INFO;
        private String name;
        private StompUdpSender sender;
        private LogFormatter<String> formatter = StringFormatter.INSTANCE;

        /**
         * Header, name and sender are mandatory; threshold and formatter fall back to INFO and
         * StringFormatter.INSTANCE.
         */
        public StompLoggerAdapter build() throws NullPointerException {
            Objects.requireNonNull(header, "Header cannot be null");
            Objects.requireNonNull(name, "Logger name cannot be null");
            Objects.requireNonNull(sender, "Sender cannot be null");
            return new StompLoggerAdapter(this);
        }

        public Builder setHeader(Header header) {
            this.header = header;
            return this;
        }

        public Builder setFormatter(LogFormatter<String> formatter) {
            this.formatter = formatter;
            return this;
        }

        public Builder setThreshold(Level threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setSender(StompUdpSender sender) {
            this.sender = sender;
            return this;
        }
    }

}
