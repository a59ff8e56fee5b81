/*
 * Reads, gets asynchronously and subscribes a group of parameters, always in the order that
 * getParameters returns. The synchronous read asks each parameter in turn and turns a failure into
 * a fail-safe value for that slot, so one failing parameter does not stop the others. The
 * asynchronous get gives one adapter, built with the group's strategy factory, to every parameter,
 * and the adapter gathers their answers into the group. A subscription is handed to a handle made
 * with the same factory.
 */
package cern.japc.spi.group;

import cern.japc.FailSafeParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.Selector;
import cern.japc.group.FailSafeParameterValueListener;
import cern.japc.group.GroupSubscriptionHandle;
import cern.japc.group.ImmutableParameterGroup;
import cern.japc.spi.FailSafeParameterValueImpl;
import cern.japc.spi.arraycall.group.ArrayCallGroupParameterValueListenerAdapter;
import cern.japc.spi.arraycall.group.ArrayCallGroupSubscriptionHandle;

/**
 * A group of parameters that are read and subscribed together. Each read gives one value (or the
 * exception) per parameter, in the order of the group.
 */
public class ImmutableParameterGroupImpl extends BasicParameterGroupImpl implements ImmutableParameterGroup {

    public ImmutableParameterGroupImpl(String name, GroupSubscriptionStrategyFactory groupingStrategyFactory) {
        super(name, groupingStrategyFactory);
    }

    @Override
    public FailSafeParameterValue[] getValue(Selector selector) {
        Parameter[] parameters = getParameters();
        FailSafeParameterValue[] values = new FailSafeParameterValue[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            try {
                values[i] = new FailSafeParameterValueImpl(parameters[i].getValue(selector));
            } catch (ParameterException e) {
                // The exception is kept under the parameter's name, so the result always has one
                // entry per parameter and the caller can tell which one failed.
                values[i] = new FailSafeParameterValueImpl(parameters[i].getName(), e);
            }
        }
        return values;
    }

    /** Gets every parameter asynchronously; the listener receives the group once all answered. */
    @Override
    public void getValue(Selector selector, FailSafeParameterValueListener listener) {
        Parameter[] parameters = getParameters();
        // Each call makes its own adapter and shares it between all the parameters of that call,
        // so answers of two separate gets are not mixed.
        ArrayCallGroupParameterValueListenerAdapter adapter = new ArrayCallGroupParameterValueListenerAdapter(listener,
                parameters, getGroupingStrategyFactory());
        for (Parameter parameter : parameters) {
            parameter.getValue(selector, adapter);
        }
    }

    @Override
    public GroupSubscriptionHandle createSubscription(Selector selector, FailSafeParameterValueListener listener) {
        return new ArrayCallGroupSubscriptionHandle(this, selector, listener, getGroupingStrategyFactory());
    }
}
