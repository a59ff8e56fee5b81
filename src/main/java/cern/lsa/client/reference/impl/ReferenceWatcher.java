/*
 * Turns update events from two monitors into reference notifications for registered listeners.
 * Callers register listeners by parameter name and selector in a subscription registry. The first
 * registration makes this object the listener of both the reference monitor and the mapping
 * monitor. A reference update is resolved to a stand-alone beam process or cycle, and that
 * context's user becomes the selector; matching listeners are looked up, their values are fetched
 * from the controller, and each listener is called per matched parameter. A mapping change for a
 * timing user either recomputes references for that user's listeners or sends them empty values.
 */
package cern.lsa.client.reference.impl;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.collections.MultiValueMap;
import cern.accsoft.commons.util.value.FailSafeValue;
import cern.japc.Parameters;
import cern.japc.Selector;
import cern.japc.SimpleParameterValue;
import cern.japc.factory.ParameterFactory;
import cern.japc.factory.SelectorFactory;
import cern.lsa.client.ContextService;
import cern.lsa.client.reference.ReferenceListener;
import cern.lsa.domain.settings.ContextFamily;
import cern.lsa.domain.settings.DrivableContext;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Allows one to be notified when reference data are modified.
 */
class ReferenceWatcher implements LsaReferenceUpdateListener, LsaMappingUpdateListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(ReferenceWatcher.class);

    private final InternalReferenceController referenceController;

    private final ContextService contextService;
    private final ReferenceSubscriptionRegistry subscriptionRegistry;

    private final LsaReferenceMonitor referenceMonitor;
    private final LsaMappingMonitor mappingMonitor;

    /**
     * Written only inside the synchronized startIfNecessary, so both monitors get their listener
     * once, and no monitor event reaches this object before the first subscription.
     */
    private boolean isStarted = false;

    /**
     * Builds a fresh registry and both monitors from the parameter factory alone.
     */
    public ReferenceWatcher(InternalReferenceController referenceController, ParameterFactory parameterFactory,
            ContextService contextService) {
        this(referenceController, contextService, new ReferenceSubscriptionRegistry(),
                new LsaReferenceMonitor(parameterFactory), new LsaMappingMonitor(parameterFactory));
    }

    /**
     * Same as the other public constructor, but also hands the accelerator set to both monitors.
     */
    public ReferenceWatcher(InternalReferenceController referenceController, ParameterFactory parameterFactory,
            ContextService contextService, Set<Accelerator> accelerators) {
        this(referenceController, contextService, new ReferenceSubscriptionRegistry(),
                new LsaReferenceMonitor(parameterFactory, accelerators),
                new LsaMappingMonitor(parameterFactory, accelerators));
    }

    /**
     * Takes every collaborator directly, so the registry and monitors can be supplied from outside
     * this class.
     */
    ReferenceWatcher(InternalReferenceController referenceController, ContextService contextService,
            ReferenceSubscriptionRegistry subscriptionRegistry, LsaReferenceMonitor referenceMonitor,
            LsaMappingMonitor mappingMonitor) {
        this.referenceController = referenceController;
        this.contextService = contextService;

        this.subscriptionRegistry = subscriptionRegistry;
        this.referenceMonitor = referenceMonitor;
        this.mappingMonitor = mappingMonitor;
    }

    void addReferenceListener(String parameterName, Selector selector, ReferenceListener listener) {
        Assert.argHasText(parameterName, "parameterName");
        Assert.argNotNull(selector, "selector");
        Assert.argNotNull(listener, "listener");

        // Starting before registering wires the monitors first; repeated calls do nothing more
        // because isStarted stays true.
        startIfNecessary();
        subscriptionRegistry.addReferenceListener(parameterName, selector, listener);
    }

    void removeReferenceListener(String parameterName, Selector selector) {
        Assert.argHasText(parameterName, "parameterName");
        Assert.argNotNull(selector, "selector");

        // Removing the last listener does not detach the monitors; isStarted is never reset.
        subscriptionRegistry.removeReferenceListener(parameterName, selector);
    }

    private synchronized void startIfNecessary() {
        if (!isStarted) {
            referenceMonitor.setListener(this);
            mappingMonitor.setListener(this);
            isStarted = true;
        }
    }

    @Override
    public void onReferenceChanged(LsaReferenceUpdate referenceUpdate) {
        notifyReferenceUpdate(referenceUpdate);
    }

    private void notifyReferenceUpdate(LsaReferenceUpdate referenceUpdate) {
        Assert.notNull(referenceUpdate, "Received null LsaReferenceUpdate");

        // there is no info from LSA if this is two-tier property or device name
        Set<String> affectedParameterNames = getAllParameters(referenceUpdate.getFullParameterNames());

        // The family decides which context lookup runs; a family other than BEAMPROCESS or CYCLE
        // throws inside findDrivableContext before the null check below.
        ContextFamily contextFamily = referenceUpdate.getContextFamily();
        String drivableContextName = referenceUpdate.getDrivableContextName();
        DrivableContext drivableContext = findDrivableContext(contextFamily, drivableContextName);

        // A name that resolves to no context ends the update with an exception instead of skipping
        // it silently.
        Assert.notNull(drivableContext, String.format(
                "Drivable context for name [%s] of type [%s] is not found", drivableContextName, contextFamily));

        LOGGER.debug("Drivable context for type [{}] and name [{}] is [{}]",
                contextFamily, drivableContextName, drivableContext);
        notifyReferenceUpdate(affectedParameterNames, drivableContext);
    }

    private void notifyReferenceUpdate(Set<String> affectedParameterNames, DrivableContext drivableContext) {
        // Without a user there is no selector to match listeners against, so the update is dropped
        // after an info log.
        if (!isContextMapped(drivableContext)) {
            return;
        }
        Selector selector = ReferenceUtils.convertLsaUserToStandardSelector(drivableContext.getUser());
        notifyReferenceUpdate(affectedParameterNames, drivableContext, selector);
    }

    private void notifyReferenceUpdate(Set<String> affectedParameterNames, DrivableContext drivableContext,
            Selector selector) {
        // The registry receives both the full names and the extracted parameter names built by
        // getAllParameters.
        MultiValueMap<String, ReferenceListener> parametersAndListeners =
                subscriptionRegistry.getMonitoredParametersAndListeners(affectedParameterNames, selector);
        // Returning here skips the controller call when nobody listens to any affected parameter
        // under this selector.
        if (parametersAndListeners.isEmpty()) {
            return;
        }
        notifyReferenceUpdate(parametersAndListeners, drivableContext, selector);
    }

    private void notifyReferenceUpdate(MultiValueMap<String, ReferenceListener> parametersAndListeners,
            DrivableContext drivableContext, Selector selector) {
        Set<String> parameterNames = parametersAndListeners.getKeys();

        LOGGER.debug("Getting reference values for {} ...", parameterNames);
        // A single controller call fetches values for all matched parameter names in this context.
        Map<String, FailSafeValue<SimpleParameterValue>> references =
                referenceController.getReferences(parameterNames, drivableContext);

        // The guard avoids walking the result map when debug logging is off.
        if (LOGGER.isDebugEnabled()) {
            for (Map.Entry<String, FailSafeValue<SimpleParameterValue>> entry : references.entrySet()) {
                String parameterName = entry.getKey();
                FailSafeValue<SimpleParameterValue> reference = entry.getValue();
                LOGGER.debug("Reference value for [{}] [{}] is [{}]", parameterName, drivableContext, reference);
            }
        }
        notifyReferenceUpdate(parametersAndListeners, selector, references);
    }

    private void notifyReferenceUpdate(MultiValueMap<String, ReferenceListener> parametersAndListeners,
            Selector selector, Map<String, FailSafeValue<SimpleParameterValue>> references) {
        for (Map.Entry<String, Collection<ReferenceListener>> entry : parametersAndListeners.asMap().entrySet()) {
            String parameterName = entry.getKey();
            // Each listener receives the registry key it matched under, together with the value
            // looked up for that same key.
            FailSafeValue<SimpleParameterValue> reference = references.get(parameterName);

            for (ReferenceListener listener : entry.getValue()) {
                LOGGER.trace("Notifing listener [{}] with [{}]...", listener, reference);
                listener.onReferenceChanged(parameterName, selector, reference);
            }
        }
    }

    private static boolean isContextMapped(DrivableContext drivableContext) {
        String lsaUser = drivableContext.getUser();
        if (lsaUser == null) {
            LOGGER.info("No user is mapped for drivable context [{}] => client notification is not possible",
                    drivableContext);
            return false;
        }
        return true;
    }

    /**
     * @param fullParameterNames - full names of properties (with device name);
     * @return all parameters - both full names and parameter names (property names and device names);
     */
    private static Set<String> getAllParameters(Set<String> fullParameterNames) {
        // For each full name the set gets the name itself plus whatever
        // Parameters.extractParameterName returns for it; the HashSet collapses duplicates when
        // several full names yield the same short name.
        Set<String> parameterNames = new HashSet<String>();
        for (String parameterName : fullParameterNames) {
            parameterNames.add(parameterName);
            parameterNames.add(Parameters.extractParameterName(parameterName));
        }
        return parameterNames;
    }

    private DrivableContext findDrivableContext(ContextFamily contextFamily, String drivableContextName) {
        // A null family makes the switch throw NullPointerException; only the two families below
        // have a lookup.
        switch (contextFamily) {
            case BEAMPROCESS:
                return contextService.findStandAloneBeamProcess(drivableContextName);
            case CYCLE:
                return contextService.findStandAloneCycle(drivableContextName);
            default:
                throw new IllegalArgumentException(String.format(
                        "Type of drivable context [%s] is not supported", contextFamily));
        }
    }

    @Override
    public void onLsaMappingChanged(LsaMappingUpdate lsaMappingUpdate) {
        // Only the timing users in the change map's keys are used; the current mapping for each
        // one is re-read from the context service.
        for (String timingUser : lsaMappingUpdate.getLsaMappingChanges().keySet()) {
            processOneUserMappingChange(timingUser);
        }
    }

    private void processOneUserMappingChange(String timingUser) {
        // Null here means the timing user no longer maps to any drivable context.
        DrivableContext drivableContext = contextService.findDrivableContextByUser(timingUser);

        // The selector is built straight from the timing user name, so it matches registrations
        // made for that user.
        Selector selector = SelectorFactory.newSelector(timingUser);
        MultiValueMap<String, ReferenceListener> parametersAndListeners =
                subscriptionRegistry.getMonitoredParametersAndListeners(selector);

        boolean isTimingUserMapped = drivableContext != null;
        // When the user is mapped but has no listeners, the else branch runs on an empty key set
        // and no listener is called.
        if (isTimingUserMapped && !parametersAndListeners.isEmpty()) {
            // there are parameters to be notified and new reference value is calculable
            notifyReferenceUpdate(parametersAndListeners, drivableContext, selector);
        } else { // no drivable context for TG user => empty references have to be sent
            Map<String, FailSafeValue<SimpleParameterValue>> emptyReferences = createEmptyReferences(
                    parametersAndListeners.getKeys());
            notifyReferenceUpdate(parametersAndListeners, selector, emptyReferences);
        }
    }

    private static Map<String, FailSafeValue<SimpleParameterValue>> createEmptyReferences(
            Set<String> monitoredParameters) {
        // One empty value instance is shared by every parameter in the returned map.
        FailSafeValue<SimpleParameterValue> emptyReference = FailSafeValue.emptyValue();

        Map<String, FailSafeValue<SimpleParameterValue>> emptyReferences =
                new HashMap<String, FailSafeValue<SimpleParameterValue>>();
        for (String parameterName : monitoredParameters) {
            emptyReferences.put(parameterName, emptyReference);
        }
        return emptyReferences;
    }
}
