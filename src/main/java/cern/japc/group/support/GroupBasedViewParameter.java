/*
 * Presents an immutable parameter group as one parameter. Reads and subscriptions go to the group,
 * and each array of per-member fail-safe values is turned into a single acquired value by the
 * received-value adapter. The synchronous get adapts the values directly, while the asynchronous
 * get and subscriptions wrap the caller's listener so that the conversion happens on delivery and
 * adapter failures reach the caller as exceptions. The subscription handle handed back delegates
 * monitoring and delivery mode to the group handle, but reports this parameter and the caller's
 * own listener.
 */
package cern.japc.group.support;

import cern.japc.AcquiredParameterValue;
import cern.japc.FailSafeParameterValue;
import cern.japc.ImmutableParameter;
import cern.japc.Parameter;
import cern.japc.ParameterDescriptor;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.SubscriptionHandle;
import cern.japc.group.FailSafeParameterValueListener;
import cern.japc.group.GroupSubscriptionHandle;
import cern.japc.group.ImmutableParameterGroup;
import cern.japc.group.ParameterGroupValueReceivedAdapter;
import cern.japc.spi.FailSafeParameterValueImpl;
import cern.japc.spi.transaction.TransactionalParameterSupport;

/**
 * Using this class, it is possible to build a {@link Parameter} out of a 
 * {@link cern.japc.group.ImmutableParameterGroup}.
 * This is done using a <tt>ParameterGroupValueReceivedAdapter</tt>
 * to interpret the individual {@link FailSafeParameterValue}s of the group and
 * build a single {@link AcquiredParameterValue} out of them.
 * 
 * Note that immutable group allows a view of group members and hence
 * exposing this view as a virtual parameter is possible.
 */
public class GroupBasedViewParameter extends TransactionalParameterSupport {

    /**
     * Stays null after the protected constructor until a subclass sets it. Every get, subscription
     * delivery and peek dereferences it, so it must be set before any of these.
     */
    private ParameterGroupValueReceivedAdapter valueReceivedAdapter;

    /**
     * Parameter group of this view.
     */
    protected final ImmutableParameterGroup parameterGroup;

    /**
     * Creates an group-based view parameter with given name, group
     * and value received adapter.
     * 
     * @param parameterName an unique name for this parameter.
     * @param parameterGroup this parameter's group.
     * @param valueReceivedAdapter the adapter for delivered parameter values.
     */
    public GroupBasedViewParameter(String parameterName, 
                                   ImmutableParameterGroup parameterGroup, 
                                   ParameterGroupValueReceivedAdapter valueReceivedAdapter) {
        super(parameterName);
        this.valueReceivedAdapter = valueReceivedAdapter;
        this.parameterGroup = parameterGroup;
        // The descriptor is copied from the first member only. With an empty group no descriptor
        // is set here.
        if (parameterGroup.size() > 0) {
            ParameterDescriptor descriptor = parameterGroup.get(0).getParameterDescriptor();
            setParameterDescriptor(descriptor);
        }
    }

    /**
     * Creates an group-based view parameter with given name, group.
     * 
     * @param parameterName an unique name for this parameter.
     * @param parameterGroup this parameter's group.
     */
    protected GroupBasedViewParameter(String parameterName, ImmutableParameterGroup parameterGroup) {
        // Leaves the received-value adapter unset, so the caller must supply it through
        // setParameterGroupValueReceivedAdapter before any read.
        super(parameterName);
        this.parameterGroup = parameterGroup;
        if (parameterGroup.size() > 0) {
            ParameterDescriptor descriptor = parameterGroup.get(0).getParameterDescriptor();
            setParameterDescriptor(descriptor);
        }
    }

    public ImmutableParameterGroup getImmutableParameterGroup() {
        return parameterGroup;
    }

    @Override
    public String toString() {
        // For a view named P over group G with two members whose toString gives a and b, the
        // result is "P [group G: a,b]".
        StringBuffer sb = new StringBuffer();
        Parameter[] parameters = parameterGroup.getParameters();
        for (int i = 0; i < parameters.length; i++) {
            // The comma goes only after non-empty text, so it separates entries without a leading
            // comma.
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(parameters[i].toString());
        }
        return parameterName + " [group " + parameterGroup.getName() + ": " + sb.toString() + "]";
    }

    protected ParameterGroupValueReceivedAdapter getParameterGroupValueReceivedAdapter() {
        return valueReceivedAdapter;
    }

    protected void setParameterGroupValueReceivedAdapter(ParameterGroupValueReceivedAdapter valueReceivedAdapter) {
        this.valueReceivedAdapter = valueReceivedAdapter;
    }

    /** Creates a subscription for this parameter.
     * 
     * @param selector a selector.
     * @param listener a listener for monitored values.
     * @return the subscription handle for this subscription.
     */
    @Override
    protected SubscriptionHandle createSubscriptionImpl(Selector selector, ParameterValueListener listener) {
        // The group delivers its raw member arrays to the adapting wrapper, which converts them to
        // one value for the caller.
        GroupSubscriptionHandle handle = parameterGroup.createSubscription(selector,
                new FailSafeParameterValueListenerAdapter(listener));
        
        // register a substitute for the passed listener that
        // knows how to handle the immediate update data delivery mode
        ParameterValueListener immediateUpdateListener = new ImmediateUpdateParameterValueListener(handle, listener);
        // The listener is registered on the group handle before that handle is wrapped and
        // returned, so it is already in place when the caller can start monitoring.
        handle.registerImmediateUpdateListener(immediateUpdateListener);
        
        // Wrapping the handle makes getParameter return this view and getListener return the
        // caller's listener rather than the internal wrapper.
        return new SubscriptionHandleAdapter(handle, listener);
    }

    @Override
    protected AcquiredParameterValue getValueImpl(Selector selector) throws ParameterException {
        FailSafeParameterValue[] values = parameterGroup.getValue(selector);
        // Any ParameterException from the adapter, such as one raised for a failed member,
        // propagates to the caller.
        return valueReceivedAdapter.adaptValueReceived(values);
    }

    @Override
    protected void getValueImpl(Selector selector, ParameterValueListener listener) {
        // The result arrives later through the wrapper, which adapts it or reports the adapter's
        // exception to the listener.
        parameterGroup.getValue(selector, new FailSafeParameterValueListenerAdapter(listener));
    }

    /**
     * Equality and hash code are taken from the wrapped listener, so the wrapper compares equal,
     * from its own side, to the listener it carries.
     */
    private final class FailSafeParameterValueListenerAdapter implements FailSafeParameterValueListener {

        private ParameterValueListener listener;

        private FailSafeParameterValueListenerAdapter(ParameterValueListener listener) {
            this.listener = listener;
        }

        @Override
        public void valueReceived(FailSafeParameterValue[] values) {
            try {
                // Delivered under this view's name, not under any member's name.
                listener.valueReceived(parameterName, valueReceivedAdapter.adaptValueReceived(values));
            } catch (ParameterException e) {
                listener.exceptionOccured(parameterName, e.getMessage(), e);
            }
        }

        @Override
        public boolean equals(Object o) {
            return listener.equals(o);
        }

        @Override
        public int hashCode() {
            return listener.hashCode();
        }
    }

    private final class ImmediateUpdateParameterValueListener implements ParameterValueListener {

        private ParameterValueListener listener;
        private GroupSubscriptionHandle handle;

        private ImmediateUpdateParameterValueListener(GroupSubscriptionHandle handle, ParameterValueListener listener) {
            this.handle = handle;
            this.listener = listener;
        }

        @Override
        public void valueReceived(String parameterName, AcquiredParameterValue value) {
            // Takes the group handle's latest values for cycle id 0. A null result means there is
            // nothing to merge with.
            FailSafeParameterValue[] values = handle.peekValues(0);
            if (values != null) {
                // Assumes the peeked array lines up index by index with the group's parameter
                // order.
                Parameter[] parameters = parameterGroup.getParameters();
                for (int i = 0; i < values.length; i++) {
                    // The parameterName argument shadows the view's field here, so it names the
                    // member whose update just arrived. Only that slot gets the new value.
                    if (parameters[i].getName().equals(parameterName)) {
                        values[i] = new FailSafeParameterValueImpl(value);
                    } else {
                        // A member with no peeked value gets a placeholder carrying a "not ready"
                        // exception, so the array handed to the adapter has no null entries.
                        if (values[i] == null) {
                            FailSafeParameterValueImpl fspvi = new FailSafeParameterValueImpl();
                            fspvi.setException(new ParameterException("Immediate update not ready!"));
                            values[i] = fspvi;
                        }
                    }
                }
                // Because the argument shadows the field, the merged value is delivered under the
                // member's name, not the view's.
                try {
                    listener.valueReceived(parameterName, valueReceivedAdapter.adaptValueReceived(values));
                } catch (ParameterException e) {
                    // If the adapter rejects the array, for example because a placeholder or
                    // member carries an exception, the caller gets the single member's raw value
                    // instead.
                    listener.valueReceived(parameterName, value);
                }
            } else {
                // With no peeked group values, the member's value is forwarded unchanged.
                listener.valueReceived(parameterName, value);
            }
        }

        @Override
        public void exceptionOccured(String parameterName, String description, ParameterException exception) {
            listener.exceptionOccured(parameterName, description, exception);
        }

        @Override
        public boolean equals(Object o) {
            return listener.equals(o);
        }

        @Override
        public int hashCode() {
            return listener.hashCode();
        }
    }

    /**
     * Keeps the caller's original listener, so getListener returns what was passed to
     * createSubscription and not the wrapper used internally.
     */
    private class SubscriptionHandleAdapter implements SubscriptionHandle {

        private GroupSubscriptionHandle handle;
        private ParameterValueListener listener;

        private SubscriptionHandleAdapter(GroupSubscriptionHandle handle, 
                                          ParameterValueListener listener) {
            this.handle = handle;
            this.listener = listener;
        }

        /**
         * @see cern.japc.SubscriptionHandle#getParameter 
         */
        @Override
        public ImmutableParameter getParameter() {
            // Reports the enclosing view rather than any group member.
            return GroupBasedViewParameter.this;
        }

        /**
         * @see cern.japc.SubscriptionHandle#getSelector 
         */
        @Override
        public Selector getSelector() {
            return handle.getSelector();
        }

        /**
         * @see cern.japc.SubscriptionHandle#getListener 
         */
        @Override
        public ParameterValueListener getListener() {
            return listener;
        }

        /**
         * @see cern.japc.SubscriptionHandle#startMonitoring 
         */
        @Override
        public void startMonitoring() throws ParameterException {
            handle.startMonitoring();
        }

        /**
         * @see cern.japc.SubscriptionHandle#stopMonitoring
         */
        @Override
        public void stopMonitoring() {
            handle.stopMonitoring();
        }

        /**
         * @see cern.japc.SubscriptionHandle#isMonitoring
         */
        @Override
        public boolean isMonitoring() {
            return handle.isMonitoring();
        }

        @Override
        public AcquiredParameterValue peekValue(long cycleId) throws ParameterException {
            // Returns null when the group has nothing for that cycle. Otherwise the member values
            // are adapted into one value, and adapter exceptions propagate.
            FailSafeParameterValue[] values = handle.peekValues(cycleId);
            if (values == null) {
                return null;
            } else {
                return valueReceivedAdapter.adaptValueReceived(values);
            }
        }
            
        @Override
        public void setDataDeliveryMode(int mode) {
            // The mode is kept only on the group handle. This adapter stores no mode of its own,
            // so getDataDeliveryMode reads it back from there.
            handle.setDataDeliveryMode(mode);
        }
            
        @Override
        public int getDataDeliveryMode() {
            return handle.getDataDeliveryMode();
        }
    }
}
