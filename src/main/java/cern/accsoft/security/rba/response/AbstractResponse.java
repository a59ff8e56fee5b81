/*
 * Response counterpart of AbstractRequest: parameters are kept in a map keyed by
 * ResponseParameterType, filled by ResponseBuilder through package-private setters and copied by
 * clone. The getters for exception, trace, process time and log fall back to "" or 0 when their
 * key is absent, while status has no fallback. toString builds a multi-line summary from these
 * getters.
 */
package cern.accsoft.security.rba.response;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractResponse implements Cloneable {

    protected Map<ResponseParameterType, Object> params = new HashMap<>();

    public Map<ResponseParameterType, Object> getParameters() {
        return Collections.unmodifiableMap(this.params);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        // No default here, so toString throws NullPointerException on status.getName() if no
        // status was set.
        ResponseStatus status = getResponseStatus();

        builder.append("Status: ").append(status.getName());
        builder.append("\nProcess time: ").append(getProcessTime()).append(" ms");
        // Exception details are added only when the status is not OK, giving for example "Status:
        // Processing error", "Process time: 12 ms", then the exception lines.
        if (status != ResponseStatus.OK) {
            builder.append("\nException: ").append(getException());
            builder.append("\nException trace: ").append(getExceptionTrace());
        }
        String log = getLog();
        // getLog never returns null, so an unset log simply adds no section.
        if (!log.isEmpty()) {
            builder.append("\nServer log:\n").append(log);
        }

        return builder.toString();
    }

    @Override
    public Object clone() {
        try {
            AbstractResponse response = (AbstractResponse) super.clone();
            // Without a new map the copy would share its parameters with the builder's instance.
            response.params = new HashMap<>(this.params);
            return response;
        } catch (CloneNotSupportedException ce) {
            throw new IllegalStateException("Clone is not supported: " + ce.getMessage(), ce);
        }
    }

    public ResponseStatus getResponseStatus() {
        return (ResponseStatus) this.params.get(ResponseParameterType.STATUS);
    }

    public String getException() {
        String exception = (String) this.params.get(ResponseParameterType.EXCEPTION);
        exception = (exception == null) ? "" : exception;
        return exception;
    }

    public String getExceptionTrace() {
        String exceptionTrace = (String) this.params.get(ResponseParameterType.EXCEPTION_TRACE);
        exceptionTrace = (exceptionTrace == null) ? "" : exceptionTrace;
        return exceptionTrace;
    }

    public int getProcessTime() {
        Integer time = (Integer) this.params.get(ResponseParameterType.PROCESS_TIME);
        // A missing time becomes 0, so a response without timing prints "0 ms".
        time = (time == null) ? 0 : time;
        return time;
    }

    public String getLog() {
        String log = (String) this.params.get(ResponseParameterType.LOG);
        log = (log == null) ? "" : log;
        return log;
    }

    // Setters

    /* package scope */void addParameters(Map<ResponseParameterType, Object> parameters) {
        // Entries with keys already present are replaced.
        this.params.putAll(parameters);
    }

    /* package scope */void setResponseStatus(ResponseStatus status) {
        this.params.put(ResponseParameterType.STATUS, status);
    }

    /* package scope */void setException(String exception) {
        this.params.put(ResponseParameterType.EXCEPTION, exception);
    }

    /* package scope */void setExceptionTrace(String exceptionTrace) {
        this.params.put(ResponseParameterType.EXCEPTION_TRACE, exceptionTrace);
    }

    /* package scope */void setProcessTime(int time) {
        this.params.put(ResponseParameterType.PROCESS_TIME, time);
    }

    /* package scope */void setLog(String log) {
        this.params.put(ResponseParameterType.LOG, log);
    }

}
