/*
 * Changes one response instance in place and hands out copies through buildResponse, which first
 * checks that a status was set. The two-argument setException records the status, the exception
 * message and the printed stack trace in one call.
 */
package cern.accsoft.security.rba.response;

import cern.accsoft.commons.util.Assert;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;

/**
 * Creates a response with given parameters.
 *
 * @param <Response>
 *            Response class
 */
public abstract class ResponseBuilder<Response extends AbstractResponse> {

    protected final Response response;

    public ResponseBuilder(Response response) {
        this.response = response;
    }

    public Response buildResponse() {
        // The status is checked before copying because AbstractResponse.toString dereferences it
        // with no fallback.
        Assert.notNull(this.response.getResponseStatus());
        return (Response) this.response.clone();
    }

    public void addParameters(Map<ResponseParameterType, Object> parameters) {
        this.response.addParameters(parameters);
    }

    public void setResponseStatus(ResponseStatus status) {
        this.response.setResponseStatus(status);
    }

    public void setException(String exception) {
        this.response.setException(exception);
    }

    public void setExceptionTrace(String exception) {
        this.response.setExceptionTrace(exception);
    }

    public void setProcessTime(int time) {
        this.response.setProcessTime(time);
    }

    public void setLog(String log) {
        this.response.setLog(log);
    }

    /**
     * Sets the status of response and the message and stacktrace from the exception
     */
    public void setException(Exception exception, ResponseStatus status) {
        setResponseStatus(status);
        // getMessage may return null; it is stored as is, and getException then reports "".
        setException(exception.getMessage());
        setExceptionTrace(getStackTrace(exception));
    }

    /**
     * printStackTrace into a StringWriter captures the whole trace, including any causes, as one
     * multi-line string.
     */
    private static String getStackTrace(Exception exception) {
        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        exception.printStackTrace(printWriter);
        return result.toString();
    }
}
