package cern.lsa.domain.cern.settings.spi.lktim;

import cern.accsoft.commons.util.AbstractNamedSerializable;
import cern.accsoft.commons.util.ObjectUtils;
import cern.accsoft.commons.value.ImmutableScalar;
import cern.lsa.domain.cern.settings.lktim.LktimDevice;
import cern.lsa.domain.settings.ContextSettings;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.ParameterSettings;
import cern.lsa.domain.settings.Parameters;
import cern.lsa.domain.settings.Settings;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Abstract implementation of a Lktim Device
 */
public abstract class AbstractLktimDevice extends AbstractNamedSerializable<LktimDevice> implements LktimDevice {
    private static final long serialVersionUID = 1L;
    
    public static final String PROPERTY_ACTIVE_TREE_ID = "ActiveTreeId";

    private final Set<String> errorMessages = new LinkedHashSet<>();
    
    protected Parameter activeTreeIdParam;

    /**
     * Constructs an instance of <code>AbstractLktimDevice</code> .
     * 
     * @param deviceName
     *            the device name
     */
    protected AbstractLktimDevice(String deviceName) {
        super(deviceName);
    }

    /**
     * Adds the parameter to the current LKTIM device represented by this object. Can be overriden in subclasses to add
     * more parameters (but it should not be used by clients)
     * 
     * @param parameter
     *            the parameter to be added.
     */
    protected void addParameter(Parameter parameter) {
        String propertyName = Parameters.getPropertyName(parameter);
        // Only the active tree id property is known here; subclasses handle their own properties
        // first and pass the rest up, so an unknown property fails here.
        if (PROPERTY_ACTIVE_TREE_ID.equals(propertyName)) {
            activeTreeIdParam = parameter;
        }
        else {
            throw new IllegalArgumentException("Unsupported parameter " + parameter);
        }
    }

    /**
     * Ensures that the supplied {@link Parameter} is supported by the current LKTIM device (i.e. not <code>null</code>
     * in this object).
     * 
     * @param parameter
     *            the {@link Parameter} value
     * @param propertyName
     *            the property name corresponding to the parameter
     */
    protected void registerErrorMessageIfParameterNotDefined(Parameter parameter, String propertyName) {
        if (parameter == null) {
            // Missing parameters are collected, not thrown, so a device can still be built and is
            // reported through isValid.
            errorMessages.add(propertyName + " parameter not found for device " + getName());
        }
    }

    @Override
    public Set<String> getErrorMessages() {
        return errorMessages;
    }

    @Override
    public boolean isValid() {
        return errorMessages.isEmpty();
    }

    @Override
    public long getActiveTreeId(ContextSettings ctxSettings) {
        // A missing setting is written as 0 on first read, so this getter changes the settings;
        // the 0 is also the value the tree code uses for "no active tree".
        ImmutableScalar activeTreeId = getValue(ctxSettings, activeTreeIdParam);
        if( activeTreeId == null ) {
            // initialisation
            setValue(ctxSettings, activeTreeIdParam, 0);
            return 0;
        }
        else {
            return activeTreeId.getLong();
        }
    }
    
    @Override
    public void setActiveTreeId(ContextSettings ctxSettings, long activeTreeId) {
        setValue(ctxSettings, activeTreeIdParam, activeTreeId);
    }

    /**
     * @param ctxSettings
     *            the context settings
     * @param parameter
     *            the parameter whose value is fetched
     * @return the {@link ImmutableScalar} value of the parameter, or <code>null</code> if the parameter didn't appear
     *         in the settings
     */
    protected static ImmutableScalar getValue(ContextSettings ctxSettings, Parameter parameter) {
        ParameterSettings settings = ctxSettings.getParameterSettings(parameter);
        if (settings == null) {
            return null;
        }
        // The cast assumes every parameter handled by these devices holds scalar values.
        return (ImmutableScalar) Settings.computeContextValue(ctxSettings.getContext(), settings);
    }

    /**
     * Sets the Scalar value of the parameter. If, for this context, value is exactly the same as the current one, the
     * settings of that parameter will not be updated.
     * 
     * @param ctxSettings
     *            the context settings
     * @param parameter
     *            the parameter to set
     * @param value
     *            the parameter value (note that only Boolean, Integer, Long, Float, Double and String are supported)
     */
    protected void setValue(ContextSettings ctxSettings, Parameter parameter, Object value) {
        ImmutableScalar currentValue = getValue(ctxSettings, parameter);
        // Skipping an equal value avoids creating a needless setting update; a null current value
        // always writes.
        if (currentValue != null && ObjectUtils.nullSafeEquals(currentValue.getObject(), value)) {
            return;
        }
        LktimSettingsUtils.setValue(ctxSettings, parameter, value);
    }
}
