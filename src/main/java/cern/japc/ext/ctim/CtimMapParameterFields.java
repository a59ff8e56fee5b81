package cern.japc.ext.ctim;

/**
 * Contains the field names of the Map returned by a CTIM parameter.
 * 
 */
public interface CtimMapParameterFields {

    /**
     * These are the keys of the map that CtimMessageToJapcConverter fills; the keys that have a
     * line type are also the line-name prefixes in the raw message.
     */
    String KEY_EVENT_NAME = "eventName";
    String KEY_EVENT_ID = "eventId";
    String KEY_O_COUNTER = "oCounter";
    String KEY_ACQ_C = "acqC";
    String KEY_CYCLE_USER_NAME = "cycleUserName";
    String KEY_CYCLE_STAMP_MILLIS_STRING = "cycleStampMillisString";
    String KEY_ACQ_STAMP_MILLIS_STRING = "acqStampMillisString";
    String KEY_EVENT_PAYLOAD = "eventPayload";
}
