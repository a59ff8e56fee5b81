package cern.japc.spi;

import cern.accsoft.commons.util.collections.AbstractValueCollector;
import cern.japc.AcquiredParameterValue;
import cern.japc.FailSafeParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.Selector;
import cern.japc.SubscriptionHandle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FspvCollectorImpl extends AbstractValueCollector<FailSafeParameterValue> implements FspvCollector {

    private static final Logger LOG = LoggerFactory.getLogger(FspvCollectorImpl.class);

    private final Parameter parameter;
    private final Selector selector;

    /**
     * volatile because the flag is written by the starting and stopping thread and read by
     * subscription callback threads.
     */
    private volatile boolean acceptValues = false;
    private volatile SubscriptionHandle sh;

    /**
     * Construct a pure collector which can later accept values coming from a subscription.
     */
    public FspvCollectorImpl() {
        // we are a pure collector and we are ready to accept values coming from OUTSIDE
        this.acceptValues = true;
        // parameter stays null in the collector-only constructors, which makes startCollection and
        // stopCollection do nothing.
        this.parameter = null;
        this.selector = null;
    }

    /**
     * Construct a pure collector which can later accept values coming from a subscription.
     *
     * @param bufferSize Circular buffer size.
     */
    public FspvCollectorImpl(final int bufferSize) {
        super(bufferSize);
        // we are a pure collector and we are ready to accept values coming from OUTSIDE
        this.acceptValues = true;
        this.parameter = null;
        this.selector = null;
    }

    /**
     * Construct a collector which collects values coming from the given parameter at the given selector by itself.
     *
     * @param parameter
     * @param selector
     */
    public FspvCollectorImpl(final Parameter parameter, final Selector selector) {
        this.parameter = parameter;
        this.selector = selector;
    }

    /**
     * Construct a collector which collects values coming from the given parameter at the given selector by itself.
     *
     * @param parameter
     * @param selector
     * @param bufferSize Circular buffer size.
     */
    public FspvCollectorImpl(final Parameter parameter, final Selector selector, final int bufferSize) {
        super(bufferSize);
        this.parameter = parameter;
        this.selector = selector;
    }

    public void startCollection() throws ParameterException {
        if (parameter == null) {
            return;
        }

        // we can start only once
        if (sh == null) {
            // we start receiving values
            acceptValues = true;
            // this should cause callbacks and thus we need to wait for starting until the acceptValues flag has been
            // set
            sh = parameter.createSubscription(selector, this);
            // Reached only once per instance, because sh is non-null afterwards; a collection that
            // has been stopped is not restarted by calling this again.
            sh.startMonitoring();
        }
    }

    public void stopCollection() {
        if (parameter == null) {
            return;
        }

        // only a started collection can be stopped
        if (sh != null) {
            // we ignore new values from this point on, before the monitoring is stopped
            acceptValues = false;
            // sh is kept after stopping, so a later startCollection call does nothing.
            sh.stopMonitoring();
        }
    }

    @Override
    public void valueReceived(final String paramName, final AcquiredParameterValue value) {
        // We will receive values as soon as we have subscribed!!
        if (!acceptValues) {
            return;
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug(paramName + ": " + value);
        }

        FailSafeParameterValue failSafeValue = new FailSafeParameterValueImpl(value);
        doAddValue(failSafeValue);
    }

    @Override
    public void exceptionOccured(final String paramName, final String description, final ParameterException exception) {
        if (!acceptValues) {
            return;
        }

        // Logs each accepted exception at error level and then buffers it as an error value, so
        // peeking strategies can see it.
        LOG.error(paramName + ": " + exception.getMessage(), exception);
        FailSafeParameterValue failSafeValue = new FailSafeParameterValueImpl(paramName, exception);
        doAddValue(failSafeValue);
    }

}
