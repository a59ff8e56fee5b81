package cern.accsoft.gui.demo.consoleperformance;

import org.apache.log4j.Level;

/**
 * A log message whose level and text are fixed at construction.
 */
final class ImmutableLogMessage implements LogMessageGenerator.LogMessage {

    private final Level level;
    private final String message;

    /**
     * Both values are stored as given; null is not checked and the getters return it unchanged.
     */
    ImmutableLogMessage(Level level, String message) {
        this.level = level;
        this.message = message;
    }

    @Override
    public Level getLevel() {
        return level;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
