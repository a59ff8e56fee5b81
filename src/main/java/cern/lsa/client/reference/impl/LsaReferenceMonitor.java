/*
 * Subscribes to the ReferenceUpdate property of each accelerator's INFO meta device and passes
 * each non-initial update to the listener given to setListener. The base class builds one
 * subscription per accelerator, each using this same object as its value listener, and starts them
 * all when setListener is called. Each received map value is parsed into an LsaReferenceUpdate
 * holding the context name, context family and parameter names.
 */
package cern.lsa.client.reference.impl;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.util.Assert;
import cern.japc.AcquiredParameterValue;
import cern.japc.MapParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.ParameterValueListener;
import cern.japc.factory.ParameterFactory;
import cern.lsa.domain.settings.ContextFamily;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dedicated monitor subclass, used to monitor the LSA reference events. The monitoring does not
 * imply any reporting, i.e. when initializing there will be no notifications about the current state of parameters as
 * provided at initial moment of subscription.
 */
class LsaReferenceMonitor extends AbstractMonitor<LsaReferenceUpdateListener> implements ParameterValueListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(LsaReferenceMonitor.class);

    LsaReferenceMonitor(ParameterFactory parameterFactory) {
        super(parameterFactory, "ReferenceUpdate");
    }

    LsaReferenceMonitor(ParameterFactory parameterFactory, Set<Accelerator> acclerators) {
        super(parameterFactory, "ReferenceUpdate", acclerators);
    }

    @Override
    Logger getLogger() {
        return LOGGER;
    }

    @Override
    ParameterValueListener newParameterValueListener(Accelerator accelerator) {
        // All accelerators' subscriptions share this single instance, so their updates reach the
        // same listener and the accelerator argument goes unused.
        return this;
    }

    @Override
    public void valueReceived(String parameterName, AcquiredParameterValue acquiredParameterValue) {
        // The first update reports the state at subscription time rather than a change, so it is
        // dropped; a value without a header counts as not first and is forwarded.
        if (!isFirstUpdate(acquiredParameterValue)) {
            LsaReferenceUpdate referenceUpdate = toReferenceUpdate(acquiredParameterValue);
            getListener().onReferenceChanged(referenceUpdate);
        }
    }

    private static LsaReferenceUpdate toReferenceUpdate(AcquiredParameterValue acqParameterValue) {
        // Each check below throws when it fails, so a malformed notification never reaches the
        // listener.
        Assert.notNull(acqParameterValue, "Received null AcquiredParameterValue");

        ParameterValue parameterValue = acqParameterValue.getValue();
        Assert.isInstanceOf(MapParameterValue.class, parameterValue, "Map value expected here");
        MapParameterValue mapParameterValue = (MapParameterValue) parameterValue;

        String drivableContextName = mapParameterValue.getString("drivableContextName");
        Assert.notNull(drivableContextName, "Drivable context is null");

        String drivableContextTypeString = mapParameterValue.getString("drivableContextType");
        ContextFamily contextFamily = ContextFamily.getContextFamily(drivableContextTypeString);

        String[] fullParameterNames = mapParameterValue.getStrings("parameterNames");
        // Names must be present and non-empty; LsaReferenceUpdate copies them into a set, so
        // duplicate names collapse.
        Assert.notEmpty(fullParameterNames, "Parameter names array is null or empty");

        return new LsaReferenceUpdate(drivableContextName, contextFamily, fullParameterNames);
    }

    @Override
    public void exceptionOccured(String parameterName, String description, ParameterException parameterException) {
        // Errors are only logged; the listener is not called.
        LOGGER.error("Exception for parameterName [{}], message [{}], {}", parameterName, description, parameterException.getMessage());
    }
}
