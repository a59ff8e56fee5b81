/*
 * Supplies log messages, each pairing a log4j Level with text, one per produceNextMessage call.
 */
package cern.accsoft.gui.demo.consoleperformance;

import org.apache.log4j.Level;

interface LogMessageGenerator {

    interface LogMessage {
        Level getLevel();

        String getMessage();
    }

    LogMessage produceNextMessage();

}
