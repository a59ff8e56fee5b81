package cern.lsa.client.reference.impl;

import cern.accsoft.commons.domain.Accelerator;
import cern.japc.AcquiredParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.SubscriptionHandle;
import cern.japc.ValueHeader;
import cern.japc.factory.ParameterFactory;
import cern.japc.spi.ParameterUrl;
import cern.japc.spi.ParameterUrlImpl;
import cern.lsa.client.reference.ReferenceConstants;
import cern.lsa.client.reference.ReferenceException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract base class containing the common operations for monitor sub-classes dedicated
 * to the monitoring of the CCS LSA meta devices.
 *
 * @param <L> the type of the listener to be called on changes detected by the sub-class.
 */
abstract class AbstractMonitor<L> {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractMonitor.class);

    private final ParameterFactory parameterFactory;
    private final String updatePropertyName;
    private final Set<Accelerator> accelerators;

    /**
     * Filled once by initializeSubscriptions and then started in the same order; calling
     * setListener twice would add a second set of handles.
     */
    private final Collection<SubscriptionHandle> subscriptionHandles = new ArrayList<>();

    private L listener = null;

    AbstractMonitor(ParameterFactory parameterFactory, String updatePropertyName) {
        this(parameterFactory, updatePropertyName, ReferenceConstants.SUPPORTED_ACCELERATORS);
    }

    AbstractMonitor(ParameterFactory parameterFactory, String updatePropertyName, Set<Accelerator> accelerators) {
        this.parameterFactory = parameterFactory;
        this.updatePropertyName = updatePropertyName;
        this.accelerators = accelerators;
    }

    /**
     * The listener must be set before start(), because subclasses read it while creating their
     * parameter-value listeners.
     */
    void setListener(L listener) {
        this.listener = listener;
        start();
    }

    private void start() {
        try {
            // All subscriptions are created before any is started, so a failure while creating one
            // leaves none monitoring.
            initializeSubscriptions();

            startSubscritpions();
        } catch (ParameterException exception) {
            throw new ReferenceException(exception);
        }
    }

    private void initializeSubscriptions() throws ParameterException {
        for (Accelerator accelerator : accelerators) {
            // Each accelerator is watched through its meta device, e.g. the LHC accelerator gives
            // device "LHC.INFO".
            String lsaMetaDevice = accelerator.getName() + ".INFO";
            ParameterUrl refUpdateParameterUrl = new ParameterUrlImpl(lsaMetaDevice, updatePropertyName);
            Parameter parameter = parameterFactory.newParameter(refUpdateParameterUrl);
            SubscriptionHandle handle = parameter.createSubscription(null, newParameterValueListener(accelerator));
            subscriptionHandles.add(handle);
        }

        if (getLogger().isInfoEnabled()) {
            getLogger().info(String.format("Preinitializion of %s successfully completed.",
                    this.getClass().getSimpleName()));
        }
    }

    private void startSubscritpions() throws ParameterException {

        for (SubscriptionHandle handle : subscriptionHandles) {
            handle.startMonitoring();
        }

        if (getLogger().isInfoEnabled()) {
            getLogger().info(String.format("%s successfully started its [%d] subscriptions.",
                    this.getClass().getSimpleName(), subscriptionHandles.size()));
        }
    }

    /**
     * Allows each type of monitor (timing -- LSA reference or user mappings) to create its
     * own {@link cern.japc.ParameterValueListener}. The sub-class has the responsibility to provide
     * the logic of creating the listener, in order to transform the monitored data to the
     * corresponding update domain classes and from there to calls to the internal listeners.
     *
     * @param accelerator the accelerator for which the parameter-value listener will operate.
     * @return the newly created parameter-value listener.
     */

    abstract ParameterValueListener newParameterValueListener(Accelerator accelerator);

    /**
     * Returns the slf4j logger to be used for publishing of messages / errors into the application logs.
     *
     * @return the slf4j logger.
     */
    Logger getLogger() {
        return LOGGER;
    }

    L getListener() {
        return listener;
    }


    /**
     * A missing header counts as a normal update, not a first one.
     */
    static boolean isFirstUpdate(AcquiredParameterValue value) {
        ValueHeader header = value.getHeader();
        return header == null ? false : header.isFirstUpdate();
    }
}
