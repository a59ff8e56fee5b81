package cern.japc.spi;

import cern.accsoft.commons.util.Assert;
import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterValue;
import cern.japc.Selector;
import cern.japc.ValueDescriptor;
import cern.japc.ValueHeader;
import cern.japc.ValueStatus;

import java.util.ArrayList;

/**
 * Implementation of <code>AcquiredParameterValue</code> and
 * <code>UpdatableAcquiredParameterValue</code> interfaces.
 * 
 */
public class AcquiredParameterValueImpl implements AcquiredParameterValue, UpdatableAcquiredParameterValue {

    private static final long serialVersionUID = -168146126968563846L;

    private ParameterValue value;

    private ValueHeader header;

    private ValueStatus status = ValueStatus.NONE;

    private String parameterName;

    private ArrayList<String> additionalErrors;

    /**
     * Transient, so the descriptor is lost on serialization and getDescriptor returns null
     * afterwards.
     */
    private transient ValueDescriptor descriptor;

    /** Constructor for serialization use only. Does not do anything. */
    public AcquiredParameterValueImpl() {}

    /**
     * Creates an instance with &quot;No Status&quot;, setting the value and the
     * parameter name to the given values.
     * 
     * @param parameterName parameter name
     * @param value parameter value
     */
    public AcquiredParameterValueImpl(String parameterName, ParameterValue value) {
        this.value = value;
        this.parameterName = parameterName;
    }

    /**
     * Creates an instance with &quot;No Status&quot;, setting the value and the
     * parameter name to the given values and the acquisition time stamp and the
     * selector.
     * 
     * @param parameterName parameter name
     * @param value parameter value
     * @param acqStamp acquisition time stamp
     * @param selector specified selector
     */
    public AcquiredParameterValueImpl(String parameterName, ParameterValue value, long acqStamp, Selector selector) {
        this.value = value;
        this.parameterName = parameterName;
        // The header is built only by constructors with stamps; the two-argument constructor
        // leaves it null.
        this.header = new ValueHeaderImpl(acqStamp, selector);
    }

    /**
     * Creates an instance with &quot;No Status&quot;, setting the value and the
     * parameter name to the given values and the acquisition and cycle time
     * stamps and the specified selector.
     * 
     * @param parameterName parameter name
     * @param value parameter value
     * @param acqStamp acquisition time stamp
     * @param cycleStamp cycle time stamp
     * @param selector specified selector
     */
    public AcquiredParameterValueImpl(String parameterName, ParameterValue value, long acqStamp, long cycleStamp, Selector selector) {
        this.value = value;
        this.parameterName = parameterName;
        this.header = new ValueHeaderImpl(acqStamp, cycleStamp, selector);
    }

    /**
     * The only constructor that validates its arguments: the name must have text and the header
     * and value must not be null.
     */
    public AcquiredParameterValueImpl(final String parameterName, final ValueHeader header, final ParameterValue value) {
        Assert.argHasText(parameterName, "parameter name");
        Assert.argNotNull(header, "parameter value header");
        Assert.argNotNull(value, "parameter value");
        this.parameterName = parameterName;
        this.value = value;
        this.header = header;
    }

    public AcquiredParameterValueImpl(AcquiredParameterValue original) {
        Assert.argNotNull(original, "original AcquiredParameterValue");

        this.parameterName = original.getParameterName();
        // The header and value are shared with the original, not copied; only the error list is
        // rebuilt.
        this.header = original.getHeader();

        this.value = original.getValue();
        this.status = original.getStatus();
        this.descriptor = original.getDescriptor();

        // Expects a non-null array from the original; this class itself returns an empty array
        // when there are no errors.
        final String[] additionalErrorArray = original.getAdditionalErrors();
        for (int i = 0; i < additionalErrorArray.length; i++) {
            addAdditionalError(additionalErrorArray[i]);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("received from ");
        sb.append(this.parameterName);
        sb.append(" -> ");

        if (header != null) {
            sb.append(header);
        } else {
            sb.append("header = null");
        }
        if (status != null) {
            sb.append(", status=");
            sb.append(status);
        } else {
            sb.append(", status=null");
        }
        sb.append("\n");
        if (value == null) {
            sb.append("value = null");
        } else {
            sb.append(value);
        }
        return sb.toString();
    }

    @Override
    public void setHeader(ValueHeader header) {
        this.header = header;
    }

    @Override
    public void setStatus(ValueStatus status) {
        this.status = status;
    }

    /**
     * Sets the value.
     * 
     * @param value the value to be set
     */
    public void setValue(ParameterValue value) {
        this.value = value;
    }

    /**
     * Sets the parameter name for this value.
     * 
     * @param parameterName the parameter name to be set
     */
    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    /**
     * Sets the descriptor for this value.
     * 
     * @param descriptor the descriptor to be set
     * @see cern.japc.ValueDescriptor
     */
    public final void setDescriptor(ValueDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * Adds an additional (optional) error message to the list of errors.
     * 
     * @param additionalError the optional error message to be used
     */
    @Override
    public final void addAdditionalError(String additionalError) {
        // The list is created lazily, so values without errors carry no list.
        if (additionalErrors == null) {
            additionalErrors = new ArrayList<String>();
        }
        additionalErrors.add(additionalError);
    }

    /**
     * Returns an instance of <code>ValueHeader</code> with the information on
     * the time stamp and the selector applicable to the value in this
     * instance.
     * 
     * @return an instance of <code>ValueHeader</code>
     * 
     * @see cern.japc.ValueHeader
     */
    @Override
    public ValueHeader getHeader() {
        return header;
    }

    /**
     * Returns the status of the acquired value.
     * 
     * @return the acquired value status
     * 
     * @see cern.japc.ValueStatus
     */
    @Override
    public ValueStatus getStatus() {
        return status;
    }

    /**
     * Returns the name to the parameter that has provided the value held by
     * this instance.
     * 
     * @return the parameter name string
     */
    @Override
    public String getParameterName() {
        return parameterName;
    }

    /**
     * Returns the <code>ValueDescriptor</code> set by
     * {@link #setDescriptor(ValueDescriptor)}, or null if none has been set.
     * This usually is provided by the framework.
     * 
     * @return the <code>ValueDescriptor</code>, possibly null
     */
    @Override
    public ValueDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Returns the <code>ParameterValue</code> provided by the parameter with
     * the given name.
     * 
     * @return the <code>ParameterValue</code> provided by the parameter
     */
    @Override
    public ParameterValue getValue() {
        return value;
    }

    /**
     * @return the set of optional error messages that may have been attached by
     *         the particular framework implementation to describe the errors
     *         that occurred during the retrieval of the value.
     */
    @Override
    public String[] getAdditionalErrors() {
        // Never returns null; a fresh array is returned on each call, so changing it does not
        // affect this instance.
        if (additionalErrors == null || additionalErrors.isEmpty()) {
            return new String[0];
        } else {
            return additionalErrors.toArray(new String[0]);
        }
    }

}
