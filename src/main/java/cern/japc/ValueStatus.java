package cern.japc;

/**
 * Status of an acquired value or of a bit pattern field.
 */
public enum ValueStatus {
    /**
     * Also the result of BitPattern.decodeFieldItemStatus for one field.
     */
    UNDEFINED, NONE, ON, OFF, WARNING, ERROR, COM_ERROR
}
