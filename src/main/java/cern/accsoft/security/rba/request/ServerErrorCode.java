/*
 * Numeric server error codes. fromInt scans all constants, so 401 gives AUTHENTICATION_FAILED,
 * while any other number such as 500 throws IllegalArgumentException.
 */
package cern.accsoft.security.rba.request;

public enum ServerErrorCode {
    BAD_REQUEST(400), AUTHENTICATION_FAILED(401), PROCESSING_ERROR(402);

    private final int code;

    private ServerErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public static ServerErrorCode fromInt(int code) {
        for (ServerErrorCode errorCode : values()) {
            if (errorCode.getCode() == code) {
                return errorCode;
            }
        }
        throw new IllegalArgumentException("Incorrect error code: " + code);
    }
}
