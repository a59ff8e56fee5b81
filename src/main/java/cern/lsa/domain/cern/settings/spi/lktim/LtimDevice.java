/*
 * A timing device whose parameters are matched to fields by property name in the constructor; any
 * of the six that is missing is recorded as an error and makes isValid false. A time is stored as
 * an integer Payload plus an integer Delay, read through the Clock setting: at 1 kHz only the
 * payload counts, at 10 MHz delay/10000 is added, and at 40 MHz delay/40000 is added. Getters
 * write a default into the context settings when a value is absent (enabled true, permit false,
 * payload and delay 0, clock 1 kHz), so reads can change settings. setTime splits a time back into
 * payload and delay for the current clock.
 */
package cern.lsa.domain.cern.settings.spi.lktim;

import cern.accsoft.commons.value.ImmutableScalar;
import cern.accsoft.commons.value.Values;
import cern.lsa.domain.settings.ContextSettings;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.Parameters;

import java.util.Arrays;
import java.util.List;

/**
 * Default lktim device
 */
public final class LtimDevice extends AbstractLktimDevice {
    
    private static final long serialVersionUID = 1L;

    private static final int DELAY_DECIMAL_PRECISION = 10;
    
    public static final String PROPERTY_DELAY = "Delay";
    public static final String PROPERTY_PAYLOAD = "Payload";
    public static final String PROPERTY_ENABLE_STATUS = "OutEnable";
    public static final String PROPERTY_PERMIT = "Permit";
    public static final String PROPERTY_CLOCK = "Clock";
    
    /**
     * Number of delay units that make up one payload unit for each fast clock. At 10 MHz, a delay
     * of 2500 adds 0.25.
     */
    private static final int FACTOR_10MHZ = 10000;
    private static final int FACTOR_40MHZ = 40000;
    
    private static final String CLOCK_1KHZ = "Clock1KHZ";
    private static final String CLOCK_10MHZ = "Clock10MHZ";
    private static final String CLOCK_40MHZ = "Clock40MHZ";
    
    
    private Parameter delayParam;
    private Parameter payloadParam;
    private Parameter enableStatusParam;
    private Parameter permitParam;
    private Parameter clockParam;
    
    /**
     * Constructs an instance of <code>LtimDevice</code> .
     * 
     * @param deviceName
     *            the device name
     * @param params
     *            the parameters of the device
     */
    public LtimDevice(String deviceName, List<Parameter> params) {
        super(deviceName);
        // A property name not handled here goes to the base class, which throws
        // IllegalArgumentException and aborts construction. If a property appears twice, the last
        // parameter wins.
        for (Parameter p : params) {
            addParameter(p);
        }
        // Must run after every parameter has been added, or present parameters would be reported
        // as missing.
        registerErrorMessageIfSomeParametersNotDefined();
    }
    
    @Override
    protected void addParameter(Parameter parameter) {
        String propertyName = Parameters.getPropertyName(parameter);
        if( PROPERTY_DELAY.equals(propertyName) ) {
            this.delayParam = parameter;
        }
        else if ( PROPERTY_PAYLOAD.equals(propertyName) ) {
            this.payloadParam = parameter;
        }
        else if ( PROPERTY_ENABLE_STATUS.equals(propertyName) ) {
            this.enableStatusParam = parameter;
        }
        else if ( PROPERTY_PERMIT.equals(propertyName) ) {
            this.permitParam = parameter;
        }
        else if ( PROPERTY_CLOCK.equals(propertyName) ) {
            this.clockParam = parameter;
        }
        else {
            super.addParameter(parameter);
        }
    }

    /**
     * Ensures that the needed {@link Parameter}s are supported by the current LKTIM device. (i.e. they are not
     * <code>null</code> in this object).
     */
    private void registerErrorMessageIfSomeParametersNotDefined() {
        registerErrorMessageIfParameterNotDefined(this.delayParam, PROPERTY_DELAY);
        registerErrorMessageIfParameterNotDefined(this.payloadParam, PROPERTY_PAYLOAD);
        registerErrorMessageIfParameterNotDefined(this.enableStatusParam, PROPERTY_ENABLE_STATUS);
        registerErrorMessageIfParameterNotDefined(this.permitParam, PROPERTY_PERMIT);
        registerErrorMessageIfParameterNotDefined(this.clockParam, PROPERTY_CLOCK);
        // activeTreeIdParam is assigned by the base class addParameter, so it is checked here
        // together with this class's own parameters.
        registerErrorMessageIfParameterNotDefined(super.activeTreeIdParam, PROPERTY_ACTIVE_TREE_ID);
    }
    
    @Override
    public List<Parameter> getParameters() {
        // The list has a fixed size of six and holds null for any parameter that was missing.
        return Arrays.asList(new Parameter[]{this.delayParam, this.payloadParam, this.enableStatusParam, this.permitParam, this.clockParam, super.activeTreeIdParam});
    }

    @Override
    public boolean isEnabled(ContextSettings ctxSettings) {
        ImmutableScalar enabled = getValue(ctxSettings, this.enableStatusParam);
        // On first read, an absent enable flag is written as true and returned as true.
        if( enabled == null ) {
            // initialization
            setEnabled(ctxSettings, true);
            return true;
        }
        return enabled.getBoolean();
    }
    
    @Override
    public void setEnabled(ContextSettings ctxSettings, boolean enabled) {
        setValue(ctxSettings, this.enableStatusParam, enabled);
    }

    @Override
    public boolean isPermitted(ContextSettings ctxSettings) {
        ImmutableScalar permitted = getValue(ctxSettings, this.permitParam);
        // On first read, an absent permit is written as false, so a new node starts out not
        // permitted.
        if( permitted == null ) {
            // initialization
            setPermitted(ctxSettings, false);
            return false;
        }
        return permitted.getBoolean();
    }

    @Override
    public void setPermitted(ContextSettings ctxSettings, boolean permitted) {
        setValue(ctxSettings, this.permitParam, permitted);

    }

    @Override
    public double getTime(ContextSettings ctxSettings) {
        // Each of these reads may write its default (0, 0, 1 kHz) first.
        int payload = getPayload(ctxSettings);
        int delay = getDelay(ctxSettings);
        String clock = getClock(ctxSettings);
        if (CLOCK_1KHZ.equals(clock)) {
            return payload;
        } else if (CLOCK_10MHZ.equals(clock)) {
            // For example, payload 12 and delay 2500 on the 10 MHz clock give 12 + 2500/10000 =
            // 12.25.
            return payload + delay / ((double) FACTOR_10MHZ);
        } else if (CLOCK_40MHZ.equals(clock)) {
            return payload + delay / ((double) FACTOR_40MHZ);
        } else {
            // Any clock string other than the three known ones cannot be converted and throws.
            throw new IllegalStateException("Unsupported clock value " + clock);
        }
    }

    private int getPayload(ContextSettings ctxSettings ) {
        ImmutableScalar payload = getValue(ctxSettings, this.payloadParam);
        if( payload == null ) {
            // initialization
            setValue(ctxSettings, this.payloadParam, 0);
            return 0;
        }
        return payload.getInt();
    }

    private int getDelay(ContextSettings ctxSettings) {
        ImmutableScalar delay = getValue(ctxSettings, this.delayParam);
        if( delay == null ) {
            // initialization
            setValue(ctxSettings, this.delayParam, 0);
            return 0;
        }
        return delay.getInt();
    }
    
    private String getClock(ContextSettings ctxSettings) {
        ImmutableScalar clock = getValue(ctxSettings, this.clockParam);
        if( clock == null ) {
            // initialization
            setValue(ctxSettings, this.clockParam, CLOCK_1KHZ);
            return CLOCK_1KHZ;
        }
        return clock.getString();
    }
    
    @Override
    public void setTime(ContextSettings ctxSettings, double time ) {
        // The clock is read first, and may default to 1 kHz, because it decides how the fraction
        // is stored.
        String clock = getClock(ctxSettings);
        // The cast truncates, so 12.25 stores a payload of 12.
        setValue(ctxSettings, payloadParam, (int) time);
        // The fractional part is rounded before scaling, so a value such as 0.25 minus a tiny
        // floating error becomes 0.25 again and the integer cast gives 2500, not 2499, at 10 MHz.
        double delayWithoutClockFactor = Values.round(time - Math.floor(time), DELAY_DECIMAL_PRECISION);
        if (CLOCK_1KHZ.equals(clock)) {
            // The 1 kHz clock has no delay resolution, so the fraction is dropped: 12.25 reads
            // back as 12.
            setValue(ctxSettings, delayParam, 0);
        } else if (CLOCK_10MHZ.equals(clock)) {
            setValue(ctxSettings, delayParam, (int) (delayWithoutClockFactor * FACTOR_10MHZ));
        } else if (CLOCK_40MHZ.equals(clock)) {
            setValue(ctxSettings, delayParam, (int) (delayWithoutClockFactor * FACTOR_40MHZ));
        }
        else {
            // The payload has already been written when this throws.
            throw new IllegalStateException("Unsupported clock value " + clock);
        }
    }
}
