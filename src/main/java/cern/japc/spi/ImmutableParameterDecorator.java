/*
 * Forwards every ImmutableParameter call, including toString, unchanged to the wrapped instance,
 * so a subclass overrides only the calls it wants to change. The wrapped parameter is fixed at
 * construction and reachable by subclasses through the protected field.
 */
package cern.japc.spi;

import cern.accsoft.commons.util.Assert;
import cern.japc.AcquiredParameterValue;
import cern.japc.ImmutableParameter;
import cern.japc.ParameterDescriptor;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.SubscriptionHandle;
import cern.japc.ValueDescriptor;

public class ImmutableParameterDecorator implements ImmutableParameter {

    protected final ImmutableParameter immutableParameter;

    public ImmutableParameterDecorator(final ImmutableParameter parameter) {
        // The argument is checked for null once here; the forwarding methods below do no checks of
        // their own.
        Assert.argNotNull(parameter, "parameter");
        this.immutableParameter = parameter;
    }

    @Override
    public String toString() {
        return this.immutableParameter.toString();
    }

    @Override
    public String getName() {
        return this.immutableParameter.getName();
    }

    @Override
    public String getDeviceName() {
        return this.immutableParameter.getDeviceName();
    }

    @Override
    public String getPropertyName() {
        return this.immutableParameter.getPropertyName();
    }

    @Override
    public AcquiredParameterValue getValue(final Selector selector) throws ParameterException {
        // Both getValue forms delegate independently, so a subclass that changes reads must
        // override the synchronous and the listener variant separately.
        return this.immutableParameter.getValue(selector);
    }

    @Override
    public void getValue(final Selector selector, final ParameterValueListener listener) {
        this.immutableParameter.getValue(selector, listener);
    }

    @Override
    public ValueDescriptor getValueDescriptor() {
        return this.immutableParameter.getValueDescriptor();
    }

    @Override
    public ParameterDescriptor getParameterDescriptor() {
        return this.immutableParameter.getParameterDescriptor();
    }

    @Override
    public SubscriptionHandle createSubscription(final Selector selector, final ParameterValueListener parameterValueListener) {
        // The returned handle comes from the wrapped parameter, so starting or stopping monitoring
        // through it never passes through this decorator.
        return this.immutableParameter.createSubscription(selector, parameterValueListener);
    }
}
