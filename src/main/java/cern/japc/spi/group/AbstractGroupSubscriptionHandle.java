/*
 * Implements GroupSubscriptionHandle as a thin front over an
 * AbstractGroupParameterValueListenerAdapter. Monitoring, peeking and immediate-update
 * registration are all delegated to the adapter, while the handle keeps the group, selector and
 * listener it was built with and validates mode changes before passing them on.
 */
package cern.japc.spi.group;

import cern.japc.FailSafeParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.group.FailSafeParameterValueListener;
import cern.japc.group.GroupSubscriptionHandle;
import cern.japc.group.ImmutableParameterGroup;

public abstract class AbstractGroupSubscriptionHandle implements GroupSubscriptionHandle {

    private final Selector selector;
    private final ImmutableParameterGroup parameterGroup;
    private final FailSafeParameterValueListener listener;
    private final AbstractGroupParameterValueListenerAdapter gpvla;

    public AbstractGroupSubscriptionHandle(ImmutableParameterGroup parameterGroup, Selector selector, FailSafeParameterValueListener listener,
                                AbstractGroupParameterValueListenerAdapter gpvla) {
        this.parameterGroup = parameterGroup;
        this.selector = selector;
        this.listener = listener;
        this.gpvla = gpvla;
    }

    @Override
    public String toString() {
        // Lists the selector, the listener and each parameter name followed by two spaces.
        StringBuffer sb = new StringBuffer();
        sb.append("GroupSubscriptionHandleImpl selector(");
        sb.append(selector);
        sb.append(") listener(");
        sb.append(listener);
        sb.append(") parameters(");
        for (Parameter p : parameterGroup.getParameters()) {
            sb.append(p.getName());
            sb.append("  ");
        }
        sb.append(")");
        return sb.toString();
    }

    @Override
    public final int getDataDeliveryMode() {
        return gpvla.getDataDeliveryMode();
    }

    @Override
    public final void setDataDeliveryMode(int dataDeliveryMode) {
        // Checks run in order: asking for the current mode is a no-op even while monitoring;
        // otherwise a change during monitoring raises IllegalStateException, a value other than
        // pull or push raises IllegalArgumentException, and push with a null listener is refused.
        // The adapter still ignores the change if it was not built for a subscription.
        if (getDataDeliveryMode() == dataDeliveryMode) {
            return;
        }
        if (isMonitoring()) {
            throw new IllegalStateException("Cannot change the data delivery mode while monitoring");
        }
        if (dataDeliveryMode != GroupSubscriptionHandle.PULL_MODE && //
                dataDeliveryMode != GroupSubscriptionHandle.PUSH_MODE) {
            throw new IllegalArgumentException("The mode can only be GroupSubscriptionHandle.PULL_MODE or GroupSubscriptionHandle.PUSH_MODE");
        }
        if (dataDeliveryMode == GroupSubscriptionHandle.PUSH_MODE && listener == null) {
            throw new IllegalArgumentException("The mode GroupSubscriptionHandle.PUSH_MODE is incompatible with a null listener");
        }
        gpvla.setDataDeliveryMode(dataDeliveryMode);
    }

    @Override
    public FailSafeParameterValue[] peekValues(long cycleId) {
        // Before the first start this yields one NoValueException placeholder per parameter.
        return gpvla.peekValues(cycleId);
    }

    @Override
    public final ParameterValueListener getImmediateUpdateListener() {
        return gpvla.getImmediateUpdateListener();
    }

    @Override
    public final void registerImmediateUpdateListener(ParameterValueListener iuListener) {
        gpvla.registerImmediateUpdateListener(iuListener);
    }

    @Override
    public final Selector getSelector() {
        return selector;
    }

    @Override
    public final void startMonitoring() throws ParameterException {
        // Starting twice is harmless; a failure arrives as ParameterException and leaves the
        // handle not monitoring.
        gpvla.startMonitoring();
    }

    @Override
    public final void stopMonitoring() {
        gpvla.stopMonitoring();
    }

    @Override
    public final boolean isMonitoring() {
        return gpvla.isMonitoring();
    }

    @Override
    public ImmutableParameterGroup getParameterGroup() {
        return parameterGroup;
    }

    @Override
    public FailSafeParameterValueListener getListener() {
        return listener;
    }

}
