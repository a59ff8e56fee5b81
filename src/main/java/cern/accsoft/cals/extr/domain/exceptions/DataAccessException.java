/*
 * Unchecked exception that pairs an int error code with a free-text message. getMessage builds the
 * text from the code, a fixed label picked by getErrorCodeLabel and the message. Codes are the
 * constants 1 to 17, and appendMessage can extend the text after construction.
 * throwUnreachableCodeException throws one shared static instance.
 */
package cern.accsoft.cals.extr.domain.exceptions;

public final class DataAccessException extends RuntimeException {

    /**
     * Created once when the class loads, so its stack trace records that moment, and appendMessage
     * on it changes the text for every later throw.
     */
    public static DataAccessException UNREACHABLE_CODE_EXCEPTION = new DataAccessException(
            DataAccessException.UNREACHABLE_CODE,
            "Stupid coder... Sorry for that, pelase notify BE/CO/DM");

    private static final long serialVersionUID = -6167248108370166989L;

    public static final int SQL_EXCEPTION = 4;

    public static final int PLSQL_EXCEPTION = 5;

    public static final int META_EXCEPTION = 3;

    public static final int CONNECTION_EXCEPTION = 2;

    public static final int LOGIN_EXCEPTION = 1;

    public static final int DATA_EXCEPTION = 6;

    public static final int INTERNAL_ERROR = 7;

    public static final int DUPLICATE_DATA_EXCEPTION = 8;

    public static final int JNDI_EXCEPTION = 9;

    public static final int ILLEGAL_ARGUMENT = 10;

    public static final int ILLEGAL_ACCESS = 11;

    public static final int INVOCATION_TRAGET = 12;

    public static final int TOO_MUCH_DATA = 13;

    public static final int UNAUTHORIZED_APPLICATION = 14;

    public static final int DERIVATION_ERROR = 15;

    public static final int SERVICE_EXCEPTION = 16;

    public static final int UNREACHABLE_CODE = 17;

    private int errorCode;

    /**
     * Held here rather than passed to the superclass, so only the getMessage override exposes it.
     */
    private String message;

    public DataAccessException(int errorCode, String message) {
        this.message = message;
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    @Override
    public String getMessage() {
        // The leading empty string forces string concatenation. Example: code 10 with message "x"
        // gives "10 - Illegal argument occured,\tx".
        return "" + this.errorCode + " - " + getErrorCodeLabel(this.errorCode) + ",\t" + this.message;
    }

    /**
     * No separator is inserted, so callers must supply any spacing in extraInfo.
     */
    public void appendMessage(String extraInfo) {
        this.message = this.message + extraInfo;
    }

    /**
     * Codes outside 1 to 17, such as 0, get the default label.
     */
    private String getErrorCodeLabel(int errorCode) {
        String label = null;
        switch (errorCode) {
        case LOGIN_EXCEPTION:
            label = "Login Error";
            break;
        case CONNECTION_EXCEPTION:
            label = "Problem Connecting to the Database";
            break;
        case META_EXCEPTION:
            label = "Metadata Error";
            break;
        case SQL_EXCEPTION:
            label = "SQL Error";
            break;
        case PLSQL_EXCEPTION:
            label = "PL/SQL Error";
            break;
        case DATA_EXCEPTION:
            label = "Unsuitable Data or Data for Unregistered VariableImpl";
            break;
        case INTERNAL_ERROR:
            label = "Internal Error";
            break;
        case DUPLICATE_DATA_EXCEPTION:
            label = "Duplicate Attempt to Store Time Series Data";
            break;
        case JNDI_EXCEPTION:
            label = "JNDI error ocurred";
            break;
        case ILLEGAL_ARGUMENT:
            label = "Illegal argument occured";
            break;
        case ILLEGAL_ACCESS:
            label = "Illegal access";
            break;
        case INVOCATION_TRAGET:
            label = "Invocation target occured";
            break;
        case TOO_MUCH_DATA:
            label = "Too much data requested";
            break;
        case UNAUTHORIZED_APPLICATION:
            label = "Unauthorized application";
            break;
        case DERIVATION_ERROR:
            label = "Derivation Error application";
            break;
        case SERVICE_EXCEPTION:
            label = "All servers are down";
            break;
        case UNREACHABLE_CODE:
            label = "Exception that should never be thrown";
            break;
        default:
            label = "Error not defined occured";
            break;
        }
        return label;
    }

    /**
     * Always throws, so control never returns to the caller.
     */
    public static void throwUnreachableCodeException() throws DataAccessException {
        throw UNREACHABLE_CODE_EXCEPTION;
    }

}
