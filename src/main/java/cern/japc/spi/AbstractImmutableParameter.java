package cern.japc.spi;

import cern.japc.AcquiredParameterValue;
import cern.japc.ImmutableParameter;
import cern.japc.ParameterDescriptor;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Parameters;
import cern.japc.Selector;
import cern.japc.SubscriptionHandle;
import cern.japc.ValueDescriptor;
import cern.japc.spi.cache.JapcCache;
import cern.japc.spi.cache.JapcCacheException;
import cern.japc.spi.provider.DescriptorProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is a skeletal implementation of the ImmutableParameter interface to
 * minimize the effort required to implement this interface backed by a
 * framework-specific API.
 */
public abstract class AbstractImmutableParameter implements ImmutableParameter, JapcCache {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractImmutableParameter.class);

    private static final String READ_UNSUPPORTED_MSG = "Gets are not supported by the parameter ";

    /**
     * Message used in {@link cern.japc.ParameterException} when monitoring is
     * requested on {@link ImmutableParameter} which doesn't support monitoring.
     */
    private static final String MONITORING_UNSUPPORTED_MSG = "Monitoring is not supported by the parameter ";

    /**
     * Shared fallback used whenever no descriptor is given or the provider cannot supply one;
     * every parameter starting without a descriptor points at this same instance.
     */
    protected static final ParameterDescriptor DEFAULT_PARAMETER_DESCRIPTOR = new ParameterDescriptorSupport();
    private static final ParameterDescriptorHolder DEFAULT_PARAMETER_DESCRIPTOR_HOLDER = new SimpleParameterDescriptorHolder(DEFAULT_PARAMETER_DESCRIPTOR);

    /**
     * A value descriptor may legitimately be absent, so the default holder returns null rather
     * than a placeholder.
     */
    private static final ValueDescriptorHolder DEFAULT_VALUE_DESCRIPTOR_HOLDER = new SimpleValueDescriptorHolder(null);

    protected final String parameterName;
    /**
     * Never null: every setter replaces the holder, and the simple holder swaps a null descriptor
     * for the default.
     */
    private ParameterDescriptorHolder parameterDescriptorHolder = DEFAULT_PARAMETER_DESCRIPTOR_HOLDER;

    private ValueDescriptorHolder valueDescriptorHolder = DEFAULT_VALUE_DESCRIPTOR_HOLDER;

    /**
     * Creates an instance with the given parameter name.
     *
     * @param parameterName the underlying parameter name
     */
    public AbstractImmutableParameter(String parameterName) {
        this.parameterName = parameterName;
    }

    /**
     * Sets the {@link ParameterDescriptor} for this parameter.
     * 
     * @param parameterDescriptor the descriptor to be used.
     */
    public void setParameterDescriptor(ParameterDescriptor parameterDescriptor) {
        if (parameterDescriptor == null) {
            throw new IllegalArgumentException("The parameter descriptor must not be null");
        }
        // The simple holder ignores clearAll, so a descriptor set here stays fixed for the life of
        // the parameter.
        this.parameterDescriptorHolder = new SimpleParameterDescriptorHolder(parameterDescriptor);
    }

    /**
     * Sets the {@link ParameterDescriptor} and the {@link DescriptorProvider}
     * for this parameter.
     * 
     * @param parameterDescriptor the descriptor to be used.
     * @param descriptorProvider for retrieving the descriptors. If the provider
     *        fails to supply the descriptor, the default descriptor is used.
     */
    public final void setParameterDescriptor(ParameterDescriptor parameterDescriptor, DescriptorProvider descriptorProvider) {
        // A null provider falls back to the fixed holder, which also rejects a null descriptor, so
        // both paths refuse null.
        if (descriptorProvider == null) {
            setParameterDescriptor(parameterDescriptor);
        } else {
            if (parameterDescriptor == null) {
                throw new IllegalArgumentException("The parameter descriptor must not be null");
            }
            // With a provider the holder can reload the descriptor after clearAll via
            // findParameterDescriptor.
            this.parameterDescriptorHolder = new ParameterDescriptorHolderImpl(parameterDescriptor, descriptorProvider);
        }
    }

    public void setValueDescriptor(ValueDescriptor valueDescriptor) {
        // Null is accepted here and getValueDescriptor will then return null.
        this.valueDescriptorHolder = new SimpleValueDescriptorHolder(valueDescriptor);
    }

    /**
     * Sets the {@link ValueDescriptor} and the {@link DescriptorProvider} for
     * this parameter. If the provider is not set, this method acts exactly as
     * {@link #setValueDescriptor(ValueDescriptor)}.
     * 
     * @param valueDescriptor the descriptor to be used.
     * @param descriptorProvider for retrieving the descriptors. null can be
     *        passed to indicate that the provider is not used (no retrieval of
     *        the descriptor as well as clearing of the cache will be possible).
     *        {@link #getValueDescriptor()} may return null if the provider
     *        failed to supply the descriptor.
     */
    public void setValueDescriptor(ValueDescriptor valueDescriptor, DescriptorProvider descriptorProvider) {
        if (descriptorProvider == null) {
            setValueDescriptor(valueDescriptor);
        } else {
            this.valueDescriptorHolder = new ValueDescriptorHolderImpl(valueDescriptor, descriptorProvider);
        }
    }

    /**
     * @return the name of the underlying parameter.
     */
    @Override
    public final String getName() {
        return parameterName;
    }

    @Override
    public String getDeviceName() {
        return Parameters.extractDeviceName(getName());
    }

    @Override
    public String getPropertyName() {
        return Parameters.extractPropertyName(getName());
    }

    @Override
    public ValueDescriptor getValueDescriptor() {
        return this.valueDescriptorHolder.getDescriptor();
    }

    @Override
    public ParameterDescriptor getParameterDescriptor() {
        return this.parameterDescriptorHolder.getDescriptor();
    }

    @Override
    public void getValue(Selector selector, ParameterValueListener listener) {
        // The read check runs on every call, so a provider-backed descriptor may be fetched lazily
        // here; failures are reported to the listener instead of thrown.
        if (!getParameterDescriptor().isReadable()) {
            final String msg = READ_UNSUPPORTED_MSG + this.parameterName;
            listener.exceptionOccured(this.parameterName, msg, new ParameterException(msg));
            return;
        }
        getValueImpl(selector, listener);
    }

    @Override
    public AcquiredParameterValue getValue(Selector selector) throws ParameterException {
        if (!getParameterDescriptor().isReadable()) {
            throw new ParameterException(READ_UNSUPPORTED_MSG + this.parameterName);
        }
        return getValueImpl(selector);
    }

    @Override
    public SubscriptionHandle createSubscription(final Selector selector, final ParameterValueListener parameterValueListener) {
        // A selector whose text starts with "PULL" is served by polling through
        // PullingSubscriptionSource, even when the descriptor says the parameter is not
        // monitorable.
        final String cycleSelector = selector == null ? null : selector.toString();
        if (cycleSelector != null && cycleSelector.startsWith("PULL")) {
            final SubscriptionSource source = new PullingSubscriptionSource(selector, this);
            return new SubscriptionHandleImpl(this, source, parameterValueListener);
        }
        // Non-monitorable parameters still get a handle; the error only surfaces when
        // startMonitoring is called.
        if (getParameterDescriptor().isMonitorable()) {
            return createSubscriptionImpl(selector, parameterValueListener);
        } else {
            return new NonMonitorableSubscriptionHandle(this, selector, parameterValueListener);
        }
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public void clearAll() throws JapcCacheException {
        // Only provider-backed holders drop their descriptor here; fixed holders keep theirs.
        this.parameterDescriptorHolder.clearDescriptor();
        this.valueDescriptorHolder.clearDescriptor();
    }

    /**
     * Creates a subscription assuming the parameter supports monitoring.
     *
     * @param selector the cycle selector
     * @param parameterValueListener the listener to receive value updates and
     *        exceptions
     * @return a new instance of SubscriptionHandle
     */
    protected abstract SubscriptionHandle createSubscriptionImpl(Selector selector, ParameterValueListener parameterValueListener);

    /**
     * Gets parameter value assuming the parameter supports read.
     *
     * @param selector the cycle selector
     * @return {@link AcquiredParameterValue}
     * @throws ParameterException in case of a problem during the retrieval of
     *         the AcquiredParameterValue
     */
    protected abstract AcquiredParameterValue getValueImpl(Selector selector) throws ParameterException;

    /**
     * Gets parameter value assuming the parameter supports read. Value is
     * returned asynchronously, through the provided listener.
     *
     * @param selector the cycle selector
     * @param valueListener the listener to receive value updates and exceptions
     */
    protected abstract void getValueImpl(Selector selector, ParameterValueListener valueListener);

    /**
     * This class represents a handle for the case when the subscription request
     * fails. There is a possibility that in future some new methods will be
     * added to the SubscriptionHandle interface. For every such method, this
     * class will have to be updated.
     */
    protected static class FailingSubscriptionHandle extends SubscriptionConfigurationImpl implements SubscriptionHandle {

        private final ImmutableParameter parameter;
        private final ParameterValueListener listener;
        private final ParameterException exception;

        /**
         * Constructs an instance with a pre-defined exception. This exception
         * is thrown on {@link #startMonitoring()}
         * 
         * @param parameter the affected parameter
         * @param selector the cycle selector
         * @param listener the listener to be notified about values and
         *        exceptions
         * @param exception will be thrown by {@link #startMonitoring()}
         */
        public FailingSubscriptionHandle(ImmutableParameter parameter, Selector selector, ParameterValueListener listener, ParameterException exception) {
            super(selector);
            this.parameter = parameter;
            this.listener = listener;
            this.exception = exception;
        }

        @Override
        public ImmutableParameter getParameter() {
            return this.parameter;
        }

        @Override
        public ParameterValueListener getListener() {
            return this.listener;
        }

        /**
         * @throws ParameterException the exception defined on construction
         */
        @Override
        public void startMonitoring() throws ParameterException {
            // The same exception instance is thrown on every call.
            throw this.exception;
        }

        /**
         * Does nothing
         */
        @Override
        public void stopMonitoring() {
        }

        @Override
        public boolean isMonitoring() {
            return false;
        }

        @Override
        public AcquiredParameterValue peekValue(long cycleStamp) {
            // No values are ever acquired, so a peek for any cycle stamp returns null.
            return null;
        }
    }

    /**
     * This subscription fails if it is requested to start monitoring.
     */
    private static class NonMonitorableSubscriptionHandle extends FailingSubscriptionHandle {
        private NonMonitorableSubscriptionHandle(ImmutableParameter parameter, Selector selector, ParameterValueListener listener) {
            super(parameter, selector, listener, new ParameterException(MONITORING_UNSUPPORTED_MSG + parameter.getName()));
        }
    }

    protected static interface ParameterDescriptorHolder {

        ParameterDescriptor getDescriptor();

        void clearDescriptor();
    }

    protected static class SimpleParameterDescriptorHolder implements ParameterDescriptorHolder {
        private final ParameterDescriptor descriptor;

        public SimpleParameterDescriptorHolder(ParameterDescriptor descriptor) {
            // Null is swapped for the shared default so getDescriptor never returns null.
            this.descriptor = descriptor == null ? DEFAULT_PARAMETER_DESCRIPTOR : descriptor;
        }

        @Override
        public void clearDescriptor() {
        }

        @Override
        public ParameterDescriptor getDescriptor() {
            return this.descriptor;
        }
    }

    /**
     * Non-static so the lookup can use the enclosing parameter's name.
     */
    protected class ParameterDescriptorHolderImpl implements ParameterDescriptorHolder {

        private ParameterDescriptor descriptor;
        private final DescriptorProvider descriptorProvider;

        public ParameterDescriptorHolderImpl(ParameterDescriptor descriptor, DescriptorProvider descriptorProvider) {
            this.descriptor = descriptor;
            this.descriptorProvider = descriptorProvider;
        }

        @Override
        public synchronized ParameterDescriptor getDescriptor() {
            // A non-null descriptor is served from cache; only clearDescriptor resets it to null
            // and forces a new lookup.
            if (descriptor != null) {
                return descriptor;
            }

            if (descriptorProvider != null) {
                try {
                    descriptor = descriptorProvider.findParameterDescriptor(parameterName);
                    // The provider's result is cached as returned; if it is null the next call
                    // asks the provider again.
                    return descriptor == null ? DEFAULT_PARAMETER_DESCRIPTOR : descriptor;
                } catch (Exception e) {
                    LOG.warn("Failed to obtain parameter descritpor for " + parameterName, e);
                }
            }

            // On failure the default is cached, so later calls do not retry until clearDescriptor
            // is called.
            descriptor = DEFAULT_PARAMETER_DESCRIPTOR;
            return descriptor;
        }

        @Override
        public synchronized void clearDescriptor() {
            if (descriptorProvider != null) {
                descriptor = null;
            }
        }
    }

    protected static interface ValueDescriptorHolder {

        ValueDescriptor getDescriptor();

        void clearDescriptor();
    }

    protected static class SimpleValueDescriptorHolder implements ValueDescriptorHolder {

        private final ValueDescriptor descriptor;

        public SimpleValueDescriptorHolder(ValueDescriptor descriptor) {
            this.descriptor = descriptor;
        }

        @Override
        public void clearDescriptor() {
        }

        @Override
        public ValueDescriptor getDescriptor() {
            return this.descriptor;
        }
    }

    protected class ValueDescriptorHolderImpl implements ValueDescriptorHolder {

        /**
         * Starts true so the descriptor passed on construction, even null, is returned without a
         * lookup until clearDescriptor.
         */
        private boolean cached = true;
        private ValueDescriptor descriptor;
        private final DescriptorProvider descriptorProvider;

        public ValueDescriptorHolderImpl(ValueDescriptor descriptor, DescriptorProvider descriptorProvider) {
            this.descriptor = descriptor;
            this.descriptorProvider = descriptorProvider;
        }

        @Override
        public synchronized ValueDescriptor getDescriptor() {
            // Unlike the parameter descriptor, a cached null is returned as is; no default exists
            // for value descriptors.
            if (descriptor != null || cached) {
                return descriptor;
            }

            if (descriptorProvider != null) {
                try {
                    descriptor = descriptorProvider.findValueDescriptor(parameterName);
                    cached = true;
                    return descriptor;
                } catch (Exception e) {
                    LOG.warn("Failed to obtain value descritpor for " + parameterName, e);
                }
            }

            // Marking a failed lookup as cached stops repeated provider calls; the null result
            // sticks until the next clearDescriptor.
            cached = true;
            return null;
        }

        @Override
        public synchronized void clearDescriptor() {
            if (descriptorProvider != null) {
                cached = false;
                descriptor = null;
            }
        }
    }
}
