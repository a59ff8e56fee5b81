/*
 * Keeps a device's parameters in a map keyed by property name, filled through addParameter, which
 * accepts only parameters whose device name matches this device. Every lookup goes through
 * getNotNullParameter, so an unknown property fails an assertion instead of returning null.
 * getParameter and getTransactionalParameter also assert that the stored object has the needed
 * type before casting it. Writable names come from filtering the stored values to Parameter
 * instances and mapping each full parameter name back to its property name.
 */
package cern.japc.device.impl;

import cern.accsoft.commons.util.AbstractNamed;
import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.Filters;
import cern.accsoft.commons.util.Mappers;
import cern.japc.ImmutableParameter;
import cern.japc.Parameter;
import cern.japc.Parameters;
import cern.japc.device.JapcDevice;
import cern.japc.transaction.TransactionalParameter;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Basic implementation of a JAPC device
 *
 */
public class JapcDeviceImpl extends AbstractNamed<JapcDevice> implements JapcDevice {

    /**
     * Takes the property name by parsing the parameter's full name, not from the map key.
     */
    private static final Mappers.Mapper<ImmutableParameter, String> PROPERTY_NAMES = new Mappers.Mapper<ImmutableParameter, String>() {
        @Override
        public String map(ImmutableParameter parameter) {
            return Parameters.extractPropertyName(parameter.getName());
        }
    };
    /**
     * Writability is judged only by type: a stored parameter counts as writable exactly when it is
     * a Parameter instance.
     */
    private static final Filters.Filter<ImmutableParameter> MUTABLE = new Filters.Filter<ImmutableParameter>() {
        @Override
        public boolean accepts(ImmutableParameter parameter) {
            return parameter instanceof Parameter;
        }
    };
    
    private final String name;
	private final Map<String, ImmutableParameter> japcPars;

    public JapcDeviceImpl(final String name) {
        japcPars = new HashMap<>();
        Assert.hasText(name, "Invalid device name");
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Safeguard against modification of our property names collection
     */
    @Override
    public final Set<String> getPropertyNames() {
        // The view is live, so parameters added later appear in it, but callers cannot add or
        // remove keys through it.
        return Collections.unmodifiableSet(japcPars.keySet());
    }

    @Override
    public final Set<String> getWritablePropertyNames() {
        final Collection<ImmutableParameter> mutableParameters = Filters.filter(japcPars.values())
                .being(MUTABLE);
        return Mappers.map(mutableParameters).toSetOf(PROPERTY_NAMES);
    }
    
    @Override
    public ImmutableParameter getImmutableParameter(final String propertyName) {
        Assert.hasText(propertyName, "propertyName must be non-null");
        return getNotNullParameter(propertyName);
    }

    @Override
    public Parameter getParameter(final String propertyName) {
        final ImmutableParameter parameter = getImmutableParameter(propertyName);
        // A stored parameter that is not a Parameter fails this assertion with a readable message
        // instead of throwing ClassCastException on the cast below.
        Assert.isTrue(parameter instanceof Parameter, "Parameter " + parameter.getName() + " is not writable");
        return (Parameter) parameter;
    }
    
    @Override
	public TransactionalParameter getTransactionalParameter(final String propertyName) {
        final ImmutableParameter parameter = getImmutableParameter(propertyName);
        Assert.isTrue(parameter instanceof TransactionalParameter, "Parameter " + parameter.getName() + " is not writable");
        return (TransactionalParameter) parameter;
	}
    
    public final void addParameter(final ImmutableParameter parameter) {
        Assert.notNull(parameter, "parameter must be non-null");
        Assert.isTrue(name.equals(parameter.getDeviceName()),  "parameter device name must be same as device name, but got parameter name " + parameter.getName() + " while device name " + this.name);
        // Keyed by the property name, so a second parameter with the same property replaces the
        // earlier one.
        japcPars.put(parameter.getPropertyName(), parameter);
    }
    
    private ImmutableParameter getNotNullParameter(final String propertyName) {
        final ImmutableParameter parameter = japcPars.get(propertyName);
        // An unknown property fails here, so the public getters never hand back null.
        Assert.notNull(parameter, "unknown property: " + propertyName);
        return parameter;
    }

}
