/*
 * Holds the lines of one message, grows it through mergeLine as raw chunks arrive, and parses
 * typed fields once it is complete. Completeness is computed lazily and cached, and each merge
 * clears the cache so the next check looks at the lines again. Each field getter finds its line by
 * the ordinal of a CtimMessageLineType and returns the text after the first colon, without the
 * trailing newline.
 */
package cern.japc.ext.ctim;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CtimMessageImpl implements CtimMessage {
    private List<String> lines = new ArrayList<String>();
    /**
     * Null means not yet evaluated; otherwise it holds the last result of isComplete.
     */
    private Boolean isComplete;

    public CtimMessageImpl(List<String> initial) {
        lines.addAll(initial);
    }

    @Override
    public String toString() {
        return lines.toString() + "\n + isComplete: " + isComplete;
    }

    @Override
    public List<String> getLines() {
        return Collections.unmodifiableList(lines);
    }

    @Override
    public boolean isComplete() {
        // if already evaluated - do not check each time the lines.
        if (isComplete != null) {
            return isComplete;
        }

        // Fewer than MSG_LINE_SIZE lines can never be complete, so 12 lines give false without
        // looking at their content.
        if (lines.size() < CtimMessage.MSG_LINE_SIZE) {
            isComplete = false;
            return false;
        }

        String firstLine = lines.get(0);
        String lastLine = lines.get(lines.size() - 1);
        // Only the first and last lines are checked; the trailing newline on the last line shows
        // it was not cut off at a chunk boundary.
        isComplete = lastLine.startsWith(CtimMessage.MSG_END) && lastLine.endsWith(CtimMessage.LINE_DELIM)
                && firstLine.startsWith(CtimMessage.MSG_BEGIN);
        return isComplete;
    }

    @Override
    public void mergeLine(String toMerge) {
        // This call also fills the cache, which is cleared below because the lines are about to
        // change.
        if (isComplete()) {
            throw new CtimMessageRuntimeException("Message is already completed. Nothing can be merged into it!");
        }
        if (toMerge == null || toMerge.length() <= 0) {
            return; // ignore empty string
        }
        isComplete = null;
        if (lines.isEmpty()) {
            lines.add(toMerge); // append line to existing lines
            return;
        }

        // at least one line is in the list
        String lastLine = lines.get(lines.size() - 1); // read the last line
        // A last line without a newline was torn between chunks, so the new text continues it:
        // "cycleUTC:12" followed by "34\n" becomes "cycleUTC:1234\n".
        if (lastLine.endsWith(CtimMessage.LINE_DELIM)) { // last line is completed, just add new
            lines.add(toMerge); // append line to existing lines
            return;
        }
        // the last line does not end with "\n" - merge the existing string with the current string and replace
        // the last line with the merged one
        lastLine = lastLine + toMerge;
        lines.remove(lines.size() - 1);
        lines.add(lastLine);
    }

    private String getLineValue(CtimMessageLineType type) {
        if (!isComplete()) {
            throw new CtimMessageRuntimeException("Message is not complete!");
        }
        // Relies on the enum declaration order matching the line order; EVENT_ID has ordinal 1 and
        // so reads the second line.
        int idx = type.ordinal();
        String line = lines.get(idx);
        // A limit of 2 splits only at the first colon, so time strings that contain colons keep
        // their whole value; "eventId:42\n" yields "42".
        String[] split = line.split(CtimMessage.VALUE_DELIM, 2);
        if (split.length == 2) {
            if (split[1].endsWith(CtimMessage.LINE_DELIM)) {
                return split[1].substring(0, split[1].length() - 1);
            }
            return split[1];
        }
        throw new CtimMessageRuntimeException("No value for this field [" + type + "]" + " org. line [" + line + "]");
    }

    public int getAcqC() {
        return Integer.parseInt(getLineValue(CtimMessageLineType.ACQ_C));
    }

    public String getAcqTimeString() {
        return getLineValue(CtimMessageLineType.ACQ_TIME_STRING);
    }

    public String getCycleTimeString() {
        return getLineValue(CtimMessageLineType.CYCLE_TIME_STRING);
    }

    public String getCycleUserName() {
        return getLineValue(CtimMessageLineType.CYCLE_USER_NAME);
    }

    public String getEventClass() {
        return getLineValue(CtimMessageLineType.EVENT_CLASS);
    }

    public int getEventId() {
        return Integer.parseInt(getLineValue(CtimMessageLineType.EVENT_ID));
    }

    public String getEventName() {
        return getLineValue(CtimMessageLineType.EVENT_NAME);
    }

    public long getEventPayload() {
        String value = getLineValue(CtimMessageLineType.EVENT_PAYLOAD);
        // Expects exactly two space-separated tokens and parses the second with its first and last
        // characters removed, so "abc (42)" gives 42; any other token count throws.
        String[] split = value.split(" ");
        if (split.length == 2) {
            String dec = split[1].substring(1, split[1].length() - 1);
            return Long.parseLong(dec);
        }
        throw new CtimMessageRuntimeException("Wrong event payload [" + value + "]");
    }

    public int getOCounter() {
        return Integer.parseInt(getLineValue(CtimMessageLineType.OCOUNTER));
    }

    public long getAcqTimeMilis() {
        // Integer division truncates, so 5000000250 ns gives 5000 ms.
        return getAcqTimeNano() / (1000 * 1000);
    }

    public long getAcqTimeNano() {
        long acqUTC = Long.parseLong(getLineValue(CtimMessageLineType.ACQ_UTC));
        long acqNano = Long.parseLong(getLineValue(CtimMessageLineType.ACQ_NANO));
        // Combines whole seconds with a nanosecond part; acqUTC 5 and acqNano 250 give 5000000250.
        return acqUTC * 1000 * 1000 * 1000 + acqNano;
    }

    public long getCycleStampMilis() {
        return getCycleStampNano() / (1000 * 1000);
    }

    public long getCycleStampNano() {
        long cycleUTC = Long.parseLong(getLineValue(CtimMessageLineType.CYCLE_UTC));
        long cycleNano = Long.parseLong(getLineValue(CtimMessageLineType.CYCLE_NANO));
        return cycleUTC * 1000 * 1000 * 1000 + cycleNano;
    }

}
