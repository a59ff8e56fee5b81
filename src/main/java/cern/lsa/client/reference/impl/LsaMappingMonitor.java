package cern.lsa.client.reference.impl;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.util.Assert;
import cern.japc.AcquiredParameterValue;
import cern.japc.MapParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.ValueHeader;
import cern.japc.factory.ParameterFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dedicated monitor subclass, used to monitor the PPM user mapppings modifications as read from
 * the LSA meta devices ({@code <ACCELERATOR>.INFO/LsaContextMapping}). The monitoring does not imply any
 * reporting, i.e. when initializing there will be no notifications to the internal or external listener
 * objects, about the current mappings provided in the first update after the start of the subscription.
 */
class LsaMappingMonitor extends AbstractMonitor<LsaMappingUpdateListener> {

    private static final Logger LOGGER = LoggerFactory.getLogger(LsaMappingMonitor.class);

    LsaMappingMonitor(ParameterFactory parameterFactory) {
        super(parameterFactory, "LsaContextMapping");
    }

    LsaMappingMonitor(ParameterFactory parameterFactory, Set<Accelerator> accelerators) {
        super(parameterFactory, "LsaContextMapping", accelerators);
    }

    @Override
    Logger getLogger() {
        return LOGGER;
    }

    @Override
    ParameterValueListener newParameterValueListener(Accelerator accelerator) {
        // Each accelerator gets its own detector, so mappings and timestamps are compared only
        // within one accelerator.
        LsaMappingChangeDetector changeDetector = newLsaMappingChangeDetector();
        // The listener is captured here, so setListener must be called before subscriptions are
        // created.
        return new LsaUpdatePVL(getListener(), changeDetector);
    }

    /**
     * Creates a new LSA mapping change detector, with empty internal mappings, to start the monitoring.
     * This builder method is used to allow mocking of the created LSA mapping change detector in the unit tests,
     * to avoid having the same code in the tests (i.e. the logic of the change detection).
     *
     *
     * @return the newly created LSA mapping change detector.
     */
    LsaMappingChangeDetector newLsaMappingChangeDetector() {
        return new LsaMappingChangeDetector();
    }

    /**
     * @see cern.japc.ValueHeader
     */
    private static long getAcquisitionTimestamp(AcquiredParameterValue value) {
        ValueHeader header = value.getHeader();
        // A missing header gives timestamp 0, which is older than any stored positive timestamp,
        // so the detector discards that update.
        return header == null ? 0 : header.getAcqStamp();
    }

    private static Map<String, String> toLsaMappings(AcquiredParameterValue value) {
        Map<String, String> lsaMappings = new HashMap<>();
        MapParameterValue mapParameterValue = (MapParameterValue) value.getValue();
        String[] users = mapParameterValue.getStrings("users");
        String[] contexts = mapParameterValue.getStrings("drivableContexts");
        // Users and contexts are paired by index, e.g. users[2] gets contexts[2], so both arrays
        // must have the same length.
        Assert.isTrue(users.length == contexts.length, "Inconsistent LSA mappings update. Number of users: "
                + users.length + ", number of contexts: " + contexts.length);
        for (int index = 0; index < users.length; index++) {
            // A repeated user keeps the context of its last occurrence.
            lsaMappings.put(users[index], contexts[index]);
        }
        return lsaMappings;
    }

    private static class LsaUpdatePVL implements ParameterValueListener {

        private final LsaMappingChangeDetector changeDetector;
        private final LsaMappingUpdateListener listener;

        private LsaUpdatePVL(LsaMappingUpdateListener listener,
                             LsaMappingChangeDetector changeDetector) {
            this.changeDetector = changeDetector;
            this.listener = listener;
        }

        @Override
        public void valueReceived(String parameterName, AcquiredParameterValue value) {
            Map<String, String> usersToContexts = toLsaMappings(value);
            long mappingsTimestamp = getAcquisitionTimestamp(value);
            processNewLsaMappings(usersToContexts, mappingsTimestamp, isFirstUpdate(value));
        }

        private void processNewLsaMappings(Map<String, String> usersToContexts, long mappingsTimestamp,
                                           boolean firstUpdate) {
            LsaMappingUpdate update;
            // The first update after subscribing sets the baseline, so current mappings are not
            // reported as changes.
            if (firstUpdate) {
                update = changeDetector.setInitialMappings(usersToContexts, mappingsTimestamp);
            } else {
                update = changeDetector.processNewMappings(usersToContexts, mappingsTimestamp);
            }
            if (!update.isEmpty()) {
                listener.onLsaMappingChanged(update);
            }
        }

        @Override
        public void exceptionOccured(String parameterName, String description, ParameterException parameterException) {
            LOGGER.error("Exception for parameterName [{}], message [{}], {}", parameterName, description,
                    parameterException.getMessage());
        }
    }


}
