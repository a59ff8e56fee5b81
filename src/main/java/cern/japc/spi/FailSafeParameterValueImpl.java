/*
 * Wraps the result of one parameter acquisition so that it carries either a value or the
 * ParameterException that took its place. The value constructors pass straight through to
 * AcquiredParameterValueImpl. The exception constructor builds a header and an error status from
 * the exception. toString and getString then prefer the value when one is present and otherwise
 * describe the exception.
 */
package cern.japc.spi;

import cern.japc.AcquiredParameterValue;
import cern.japc.FailSafeParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.SubscriptionProblemException;
import cern.japc.ValueHeader;
import cern.japc.ValueStatus;

public class FailSafeParameterValueImpl extends AcquiredParameterValueImpl implements FailSafeParameterValue {

    private static final long serialVersionUID = -1626844383261309052L;

    static final String EMPTY_VALUE = "Empty value";

    private ParameterException exception;

    public FailSafeParameterValueImpl() {
        // default constructor
    }

    public FailSafeParameterValueImpl(final String parameterName, final ParameterValue value) {
        super(parameterName, value);
    }

    public FailSafeParameterValueImpl(final AcquiredParameterValue value) {
        super(value);
    }

    public FailSafeParameterValueImpl(final String parameterName, final ValueHeader header, final ParameterValue value) {
        super(parameterName, header, value);
    }

    public FailSafeParameterValueImpl(final String parameterName, final ParameterException exception) {
        this.exception = exception;

        // A null exception leaves the header unset, but the status below is still assigned.
        if (exception != null) {
            if (exception.hasHeader()) {
                setHeader(exception.getHeader());
            } else {
                // Without a header on the exception, the acquisition stamp is the current
                // wall-clock time converted from milliseconds to nanoseconds (1500 ms becomes
                // 1,500,000,000 ns), paired with the exception's cycle stamp and selector.
                setHeader(new ValueHeaderImpl(System.currentTimeMillis() * 1000000L, exception.getCycleStamp(),
                        exception.getSelector()));
            }
        }

        setParameterName(parameterName);

        // Subscription problems become communication errors; any other exception gets the generic
        // ERROR status, and so does a null one, because instanceof is false for null.
        if (exception instanceof SubscriptionProblemException) {
            setStatus(ValueStatus.COM_ERROR);
        } else {
            setStatus(ValueStatus.ERROR);
        }
    }

    @Override
    public String toString() {

        // A present value takes precedence over a stored exception, so an instance holding both
        // prints like a plain acquired value.
        if (getValue() != null) {
            return super.toString();
        }

        if (exception != null) {
            StringBuilder sb = new StringBuilder();

            sb.append("received from ");
            sb.append(getParameterName());
            sb.append(" -> ");

            // This header text is rebuilt from the exception's own cycle stamp and selector, not
            // from getHeader().
            sb.append("Header[");

            sb.append("cycleStamp(");
            sb.append(exception.getCycleStamp());
            sb.append(") selector(");
            sb.append(exception.getSelector());
            sb.append(")], ");

            sb.append(exception);
            return sb.toString();
        }

        return EMPTY_VALUE;
    }

    @Override
    public ParameterException getException() {
        return exception;
    }

    /**
     * Replacing the exception here leaves header and status as they were; only the exception
     * constructor derives them from it.
     */
    public final void setException(final ParameterException exception) {
        this.exception = exception;
    }

    /**
     * If value is not null, returns value.getString. If value is null, returns exception.getMessage, if not null,
     * otherwise the message (or toString) of the exception cause, otherwise exception toString message.
     *
     * @return String value or exception message
     */
    @Override
    public String getString() {
        String stringValue = "";
        if (getValue() != null) {
            stringValue = getValue().getString();
            // A value whose string form is null gives an empty string; with neither value nor
            // exception, the initial empty string is returned.
            if (stringValue == null) {
                stringValue = "";
            }
        } else if (getException() != null) {
            if (getException().getMessage() != null) {
                stringValue = getException().getMessage();
            } else if (getException().getCause() != null) {
                if (getException().getCause().getMessage() != null) {
                    stringValue = getException().getCause().getMessage();
                } else {
                    stringValue = getException().getCause().toString();
                }
            } else {
                stringValue = getException().toString();
            }
        }
        return stringValue;
    }

}
