/*
 * Enumerates parameter failure cases, each paired with a fixed numeric code from 1001 to 1004 that
 * getCode returns.
 */
package cern.lsa.domain.commons.japc;

/**
 * Exception codes for parameter exceptions.
 *
 */
public enum ParameterExceptionCode {
    USER_IS_NOT_MAPPED(1001),
    USER_WAS_UNMAPPED_FROM_ALL_CONTEXTS(1002),
    NO_SETTINGS_IN_NEW_CONTEXT(1003),
    NO_SETTINGS(1004);

    private int code;

    ParameterExceptionCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
