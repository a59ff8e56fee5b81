/*
 * Carries an error message and a stack trace text. The exception constructor fills both, the
 * String constructor fills only the message, and the no-argument constructor leaves both null.
 */
package cern.accsoft.security.rba.response;

import cern.accsoft.commons.util.ExceptionUtils;

public class FaultResponse {

    private String message;
    private String stacktrace;

    public FaultResponse() {
    }

    public FaultResponse(Exception ex) {
        this.message = ex.getMessage();
        this.stacktrace = ExceptionUtils.extractExceptionMessage(ex);
    }

    public FaultResponse(String msg) {
        this.message = msg;
    }

    public String getMessage() {
        return this.message;
    }

    public String getStacktrace() {
        return this.stacktrace;
    }

}
