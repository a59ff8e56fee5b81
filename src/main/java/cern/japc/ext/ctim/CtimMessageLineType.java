/*
 * Lists the line keys of a message in the order the lines arrive. The ordinal of each constant is
 * the index of its line, so reordering the constants changes which line every getter of
 * CtimMessageImpl reads. The first and last keys also serve as the message begin and end markers.
 */
package cern.japc.ext.ctim;

public enum CtimMessageLineType {
    EVENT_NAME(CtimMapParameterFields.KEY_EVENT_NAME), // 0 - EventName
    EVENT_ID(CtimMapParameterFields.KEY_EVENT_ID), // 1 - Event ID
    EVENT_CLASS("eventClass"), // 2 - eventClass
    OCOUNTER(CtimMapParameterFields.KEY_O_COUNTER), // 3 - oCounter
    ACQ_C(CtimMapParameterFields.KEY_ACQ_C), // 4 - AcqC
    ACQ_UTC("acqUTC"), // 5 - acqUTC
    ACQ_NANO("acqNano"), // 6 - acqNano
    CYCLE_UTC("cycleUTC"), // 7 -cycleUTC
    CYCLE_NANO("cycleNano"), // 8 cycleNano
    EVENT_PAYLOAD(CtimMapParameterFields.KEY_EVENT_PAYLOAD), // 9 - eventPayload
    CYCLE_USER_NAME(CtimMapParameterFields.KEY_CYCLE_USER_NAME), // 10 cycleUserName
    ACQ_TIME_STRING("acqTimeString"), // 11 - acqtimeString
    CYCLE_TIME_STRING("cycleTimeString"); // 12 - cycletimeString
    private String key;

    private CtimMessageLineType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
