/*
 * Defines the line-based text format that the parser and the converter share. A message is
 * MSG_LINE_SIZE lines of "key:value", each ending in a newline. It opens with the event name line
 * and closes with the cycle time string line. The interface also declares the accessors for the
 * parsed fields.
 */
package cern.japc.ext.ctim;

import java.util.List;

/**
 * Interface of a single ctim message. There are different implementations for different message formats.
 */

public interface CtimMessage {
    public static final String LINE_DELIM = "\n";
    public static final String VALUE_DELIM = ":";
    /**
     * Equals the number of CtimMessageLineType constants, one line for each constant.
     */
    public static final int MSG_LINE_SIZE = 13;
    public static final String MSG_BEGIN = CtimMessageLineType.EVENT_NAME.getKey();
    public static final String MSG_END = CtimMessageLineType.CYCLE_TIME_STRING.getKey();

    public List<String> getLines();

    public boolean isComplete();

    public void mergeLine(String data);

    public String getEventName();

    public int getEventId();

    public String getEventClass();

    public int getOCounter();

    public long getEventPayload();

    public int getAcqC();

    public String getCycleUserName();

    public String getAcqTimeString();

    public String getCycleTimeString();

    public long getCycleStampMilis();

    public long getCycleStampNano();

    public long getAcqTimeMilis();

    public long getAcqTimeNano();
}
