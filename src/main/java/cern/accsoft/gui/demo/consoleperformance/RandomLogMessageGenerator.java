/*
 * Produces messages whose text is a fresh random UUID string and whose level is picked uniformly
 * from DEBUG, INFO, WARN and ERROR.
 */
package cern.accsoft.gui.demo.consoleperformance;

import java.util.UUID;

import org.apache.log4j.Level;

class RandomLogMessageGenerator implements LogMessageGenerator {

    private static int NUMBER_OF_LOG_LEVELS = 4;

    @Override
    public LogMessage produceNextMessage() {
        String message = UUID.randomUUID().toString();
        // Math.random() lies in [0,1), so multiplying by 4 and truncating gives 0 to 3. For
        // example, 0.73 × 4 = 2.92 becomes 2, which maps to WARN.
        Level level = int2level((int) (Math.random() * NUMBER_OF_LOG_LEVELS));

        return new ImmutableLogMessage(level, message);
    }

    private Level int2level(int i) {
        switch (i) {
        case 0:
            return Level.DEBUG;
        case 1:
            return Level.INFO;
        case 2:
            return Level.WARN;
        case 3:
            return Level.ERROR;

        default:
            throw new IllegalArgumentException();
        }
    }
}
