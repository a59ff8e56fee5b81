/*
 * Reads archived reference values of simple parameters for a timing-user selector or a drivable
 * context, and registers listeners for reference changes. A lookup runs in fixed steps:
 * ReferenceUtils standardizes and checks the selector, the descriptor provider supplies
 * descriptors, checkMuxCompatibility matches parameter against selector, ContextResolver finds the
 * drivable context, and ArchiveReferenceService returns composite settings from which the value
 * for that context is computed. The setters must be called first, then initialize(), which builds
 * the resolver and the watcher that selector lookups and listener calls use. Batch methods record
 * each rejected parameter as a failed FailSafeValue instead of throwing.
 */
package cern.lsa.client.reference.impl;

import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.value.FailSafeValue;
import cern.accsoft.commons.value.ImmutableScalar;
import cern.accsoft.commons.value.ImmutableValue;
import cern.japc.MapParameterDescriptor;
import cern.japc.ParameterDescriptor;
import cern.japc.ParameterException;
import cern.japc.Selector;
import cern.japc.SimpleParameterValue;
import cern.japc.factory.ParameterFactory;
import cern.japc.spi.provider.DescriptorProvider;
import cern.lsa.client.ArchiveReferenceService;
import cern.lsa.client.ContextService;
import cern.lsa.client.ParameterService;
import cern.lsa.client.reference.ParameterReferences;
import cern.lsa.client.reference.ReferenceController;
import cern.lsa.client.reference.ReferenceException;
import cern.lsa.client.reference.ReferenceListener;
import cern.lsa.domain.settings.CompositeContextSettings;
import cern.lsa.domain.settings.ContextSettings;
import cern.lsa.domain.settings.DrivableContext;
import cern.lsa.domain.settings.ParameterSettings;
import cern.lsa.domain.settings.Settings;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Basic implementation of the {@link ReferenceController}.
 */
public class ReferenceControllerImpl implements ReferenceController, InternalReferenceController {

    private static final String DRIVABLE_CONTEXT_ARG_NAME = "drivableContext";

    /**
     * Shared debug format with two placeholders, filled with either a single parameter name or a
     * whole set of names.
     */
    private static final String GETTING_REFERENCE_FOR_MSG = "Getting reference for [{}], [{}]...";

    private static final Logger LOGGER = LoggerFactory.getLogger(ReferenceControllerImpl.class);

    /**
     * Fetches descriptors for every lookup and for addReferenceListener; initialize() does not
     * assert it, so it has to be set independently.
     */
    private DescriptorProvider descriptorProvider;

    private ArchiveReferenceService archiveReferenceService;

    private ParameterService parameterService;

    private ContextService contextService;

    private ParameterFactory parameterFactory;

    /**
     * Stays null until initialize() runs; every selector-based lookup goes through it.
     */
    private ContextResolver contextResolver;

    /**
     * Stays null until initialize() runs; it is built with this controller as its first argument.
     */
    private ReferenceWatcher referenceWatcher;

    
    /**The accelerator set by a property of the bean*/
    private CernAccelerator accelerator;
    
    public void setDescriptorProvider(DescriptorProvider descriptorProvider) {
        this.descriptorProvider = descriptorProvider;
    }

    /**
     * Sets the ArchiveReferenceService. Mandatory.
     * @param archiveReferenceService the service to set
     */
    public void setArchiveReferenceService(ArchiveReferenceService archiveReferenceService) {
        this.archiveReferenceService = archiveReferenceService;
    }

    /**
     * Sets the LSA ParameterService. Mandatory.
     * @param parameterService the service to set
     */
    public void setParameterService(ParameterService parameterService) {
        this.parameterService = parameterService;
    }

    /**
     * Sets the LSA ContextService. Mandatory.
     * @param contextService the service to set
     */
    public void setContextService(ContextService contextService) {
        this.contextService = contextService;
    }

    /**
     * Sets the parameter factory. Mandatory.
     * @param parameterFactory the parameterFactory to set
     */
    public void setParameterFactory(ParameterFactory parameterFactory) {
        this.parameterFactory = parameterFactory;
    }

    /**
     * Initializes the ReferenceController.
     * <p>
     * Must be called before the first use.
     */
    public void initialize() {
        // The resolver is built first; createContextResolver asserts that parameterService and
        // contextService are set, so calling initialize() before those setters fails here.
        this.contextResolver = createContextResolver();
        this.referenceWatcher = createReferenceWatcher();
    }
    
    ContextResolver createContextResolver() {
        Assert.notNull(this.parameterService, "LSA ParameterService is required");
        Assert.notNull(this.contextService, "LSA ContextService is required");
        return new ContextResolver(this.parameterService, this.contextService);
    }
    
    /**
     * A set accelerator limits the watcher to that single machine; when none is set the watcher is
     * built without that restriction, so setAccelerator must come before initialize() to take
     * effect.
     */
    ReferenceWatcher createReferenceWatcher() {
        if (this.accelerator != null) {
            return new ReferenceWatcher(this, this.parameterFactory, this.contextService, 
                        Collections.singleton(this.accelerator));
        } else {
            return new ReferenceWatcher(this, this.parameterFactory, this.contextService);
        }
    }    
    
    /**
     * Each name whose descriptor is missing or whose mux kind does not fit the selector gets a
     * failed entry; the remaining names share one drivable context and one archive query.
     */
    @Override
    public Map<String, FailSafeValue<SimpleParameterValue>> getReferences(Collection<String> parameterNames, Selector selector) {
        Selector selectorToUse = ReferenceUtils.checkAndStandardize(selector);
        ReferenceUtils.checkNotAllTimingUserSelector(selectorToUse);
        
        Map<String, FailSafeValue<SimpleParameterValue>> references = new HashMap<String, FailSafeValue<SimpleParameterValue>>();
        
        // Fills references with the failure entries and returns only the names that passed both
        // checks.
        Set<String> muxCompatibleParameterNames = checkDescriptorsExistAndMuxCompatible(parameterNames, selectorToUse, references);
        
        if (muxCompatibleParameterNames.isEmpty()) {
            return references;
        }
        
        // The set is a HashSet, so which name comes first is not fixed. With a mux selector the
        // name is not used, because the context comes from the selector id. With the non-mux
        // selector the context is resolved for this name alone and then used for all the others.
        String firstParameter = muxCompatibleParameterNames.iterator().next();
        DrivableContext drivableContext = findDrivableContext(firstParameter, selectorToUse);
        // No context means an empty map is returned, so the failure entries already collected in
        // references are not returned.
        if (drivableContext == null) {
            return Collections.emptyMap();
        }
        
        return getReferences(muxCompatibleParameterNames, drivableContext, references);
    }

    /**
     * Exceptions are caught per selector, so one bad selector does not stop the others; a null
     * reference is stored as a successful value.
     */
    @Override
    public ParameterReferences getReferences(String parameterName, Collection<Selector> selectors) {
        Map<Selector, FailSafeValue<SimpleParameterValue>> references = new HashMap<Selector, FailSafeValue<SimpleParameterValue>>();
        for (Selector selector : selectors) {
            try {
                SimpleParameterValue reference = getReference(parameterName, selector);
                references.put(selector, new FailSafeValue<SimpleParameterValue>(reference));
            } catch (Exception exception) {
                references.put(selector, new FailSafeValue<SimpleParameterValue>(exception));
            }
        }
        
        return new ParameterReferences(parameterName, references);
    }
    
    /**
     * Trace for selector id "ABC.USER.MD1": it matches the mux pattern and is kept as is, a
     * cycle-dependent parameter passes the mux check, and the context is looked up by that user. A
     * null or id-less selector becomes NON_MUX_SELECTOR. The method returns null when no context
     * is found or no scalar value exists.
     */
    @Override
    public SimpleParameterValue getReference(String parameterName, Selector selector) {
        Assert.argHasText(parameterName, "parameterName");
        
        LOGGER.debug(GETTING_REFERENCE_FOR_MSG, parameterName, selector);
        
        Selector selectorToUse = ReferenceUtils.checkAndStandardize(selector);
        ReferenceUtils.checkNotAllTimingUserSelector(selectorToUse);
        
        MapParameterDescriptor parameterDescriptor = getParameterDescriptor(parameterName);
        
        checkMuxCompatibility(parameterName, selectorToUse, parameterDescriptor);
        
        DrivableContext drivableContext = findDrivableContext(parameterName, selectorToUse);
        if (drivableContext == null) {
            return null;
        }
        
        return getReferenceInternal(parameterName, drivableContext, parameterDescriptor);
    }

    /**
     * No resolver is needed here, so this overload works without initialize(); the selector for
     * the mux check comes from the context's user.
     */
    @Override
    public SimpleParameterValue getReference(String parameterName, DrivableContext drivableContext) {
        Assert.argHasText(parameterName, "parameterName");
        Assert.argNotNull(drivableContext, DRIVABLE_CONTEXT_ARG_NAME);
        
        LOGGER.debug(GETTING_REFERENCE_FOR_MSG, parameterName, drivableContext);

        Selector selector = checkContextIsMappedAndGetSelector(drivableContext);
        
        MapParameterDescriptor mapParameterDescriptor = getParameterDescriptor(parameterName);

        checkMuxCompatibility(parameterName, selector, mapParameterDescriptor);
        
        return getReferenceInternal(parameterName, drivableContext, mapParameterDescriptor);
    }
    
    /**
     * A user ending in ".USER.ALL", for example "ABC.USER.ALL", maps to NON_MUX_SELECTOR, so only
     * non-multiplexed parameters pass the later check; "ABC.USER.MD1" becomes a selector with that
     * id. A context without a user is rejected.
     */
    private static Selector checkContextIsMappedAndGetSelector(DrivableContext drivableContext) {
        String lsaUser = drivableContext.getUser();
        if (lsaUser == null) {
            String message = String.format("No user is mapped for drivable context [%s]", drivableContext);
            throw new IllegalArgumentException(message);
        }

        return ReferenceUtils.convertLsaUserToStandardSelector(lsaUser);
    }

    private SimpleParameterValue getReferenceInternal(String parameterName, DrivableContext drivableContext,
            MapParameterDescriptor mapParameterDescriptor) {
        // The SIMPLE type check runs before the archive call, so a non-simple parameter fails
        // without any remote query.
        ReferenceUtils.checkParameterIsSimple(parameterName, mapParameterDescriptor);

        long startTime = System.currentTimeMillis();
        CompositeContextSettings compositeContextSettings = this.archiveReferenceService.findReferenceValues(drivableContext, 
                        Collections.singleton(parameterName));
        long endTime = System.currentTimeMillis();
        LOGGER.debug("Reference value for [{}] [{}] retrieved in [{}] ms", parameterName, drivableContext, (endTime - startTime));
            
        ContextSettings settings = getSettings(compositeContextSettings);
        
        SimpleParameterValue parameterValue = createSimpleParameterValue(parameterName, drivableContext, settings);
        LOGGER.debug("Parameter value is [{}]", parameterValue);
        return parameterValue;
    }
    
    /**
     * The archive result holds multiplexed and non-multiplexed settings separately, and at most
     * one of them may contain values. If both are empty, the empty non-multiplexed settings are
     * returned.
     */
    private static ContextSettings getSettings(CompositeContextSettings compositeContextSettings) {
        ContextSettings contextSettings = compositeContextSettings.getContextSettings();
        ContextSettings nonMultiplexedSettings = compositeContextSettings.getNonMultiplexedSettings();
        
        Assert.isTrue(contextSettings.isEmpty() || nonMultiplexedSettings.isEmpty(), "Values in both MUX and NONE-MUX found");
        
        return contextSettings.isEmpty() ? nonMultiplexedSettings : contextSettings;
    }

    /**
     * Both mismatches are rejected: a cycle-dependent parameter with a non-mux selector (including
     * the standardized NON_MUX_SELECTOR), and a cycle-independent parameter with a mux selector. A
     * "X.USER.ALL" id also matches the mux pattern, so it counts as multiplexed here.
     */
    private static void checkMuxCompatibility(String parameterName, Selector selector, MapParameterDescriptor mapParameterDescriptor) {
        if (ReferenceUtils.isMuxParameter(mapParameterDescriptor) && !ReferenceUtils.isMuxSelector(selector)) {
            String message = String.format("CycleSelector can't be non-multiplexed [%s] to access the multiplexed parameter [%s]", 
                    selector.getId(), parameterName);
            throw new IllegalArgumentException(message);
        }
        
        if (!ReferenceUtils.isMuxParameter(mapParameterDescriptor) && ReferenceUtils.isMuxSelector(selector)) {
            String message = String.format("CycleSelector can't be multiplexed [%s] to access the non-multiplexed parameter [%s]", 
                    selector.getId(), parameterName);
            throw new IllegalArgumentException(message);
        }
    }

    private MapParameterDescriptor getParameterDescriptor(String parameterName) {
        try {
            // The cast assumes the provider returns a MapParameterDescriptor; only
            // ParameterException is wrapped into ReferenceException, and a null result fails the
            // assertion.
            MapParameterDescriptor mpd = (MapParameterDescriptor) this.descriptorProvider.findParameterDescriptor(parameterName);
            Assert.notNull(mpd, "No parameter descriptor found for " + parameterName);
            return mpd;
        } catch (ParameterException exception) {
            throw new ReferenceException("Failed to fetch the descritpor for " + parameterName, exception);
        }
    }

    /**
     * Returns null rather than throwing when the settings have no entry for the name or the
     * computed value is not an ImmutableScalar. Batch callers therefore wrap null as a successful
     * value.
     */
    private SimpleParameterValue createSimpleParameterValue(String fullParameterName, DrivableContext drivableContext, ContextSettings contextSettings) {
        Assert.argHasText(fullParameterName, "fullParameterName");
        Assert.argNotNull(drivableContext, DRIVABLE_CONTEXT_ARG_NAME);
        Assert.argNotNull(contextSettings, "contextSettings");

        ParameterSettings parameterSettings = contextSettings.getParameterSettings(fullParameterName);
        if (parameterSettings == null) {
            return null;
        }

        ImmutableValue immutableValue = computeContextValue(drivableContext, parameterSettings);
        if (!(immutableValue instanceof ImmutableScalar)) {
            return null;
        }
        
        SimpleParameterValue simpleParameterValue = ((ImmutableScalar)immutableValue).toSimpleParameterValue();
        Assert.notNull(simpleParameterValue, "Failed to extract the reference value form the settings for " + 
                fullParameterName + " and " + drivableContext.getName());
        return simpleParameterValue;
    }

    /**
     * Package-private seam that delegates the value computation for the context to Settings.
     */
    ImmutableValue computeContextValue(DrivableContext drivableContext, ParameterSettings parameterSettings) {
        return Settings.computeContextValue(drivableContext, parameterSettings);
    }

    private DrivableContext findDrivableContext(String parameterName, Selector selector) {
        LOGGER.debug("Getting drivable context for [{}] [{}]...", parameterName, selector);
        DrivableContext drivableContext;
        // For a mux selector the lookup uses the selector id as the timing user; otherwise it
        // finds the non-mux context for this single parameter.
        if (ReferenceUtils.isMuxSelector(selector)) {
            drivableContext = this.contextResolver.getDrivableContextByUser(selector.getId());
        } else {
            drivableContext = this.contextResolver.getNonMuxDrivableContext(Collections.singleton(parameterName));
        }
        LOGGER.debug("Found drivable context is [{}]", drivableContext);
        return drivableContext;
    }

    /**
     * Unlike the selector overload, the context is supplied by the caller, so no resolver lookup
     * happens. Its user still decides the selector used for the mux checks.
     */
    @Override
    public Map<String, FailSafeValue<SimpleParameterValue>> getReferences(Set<String> parameterNames,
            DrivableContext drivableContext) {
        Assert.argNotNull(parameterNames, "parameterNames");
        Assert.notEmpty(parameterNames, "The 'parameterNames' is required; it must not be empty");
        Assert.argNotNull(drivableContext, DRIVABLE_CONTEXT_ARG_NAME);
        
        LOGGER.debug(GETTING_REFERENCE_FOR_MSG, parameterNames, drivableContext);

        Selector selector = checkContextIsMappedAndGetSelector(drivableContext);
        
        Map<String, FailSafeValue<SimpleParameterValue>> finalValues = new HashMap<String, FailSafeValue<SimpleParameterValue>>(
                parameterNames.size());
        
        Set<String> muxCompatibleParameterNames = checkDescriptorsExistAndMuxCompatible(parameterNames, selector,
                finalValues);
        
        // When every name was rejected, the map holds only failure entries and no archive query is
        // made.
        if (muxCompatibleParameterNames.isEmpty()) {
            return finalValues;            
        }
        
        return getReferences(muxCompatibleParameterNames, drivableContext, finalValues);
    }

    private Set<String> checkDescriptorsExistAndMuxCompatible(Collection<String> parameterNames, Selector selector,
            Map<String, FailSafeValue<SimpleParameterValue>> references) {
        // Works on a copy so that removing rejected names never touches the caller's collection;
        // duplicate names collapse into one entry here.
        Set<String> parameterNamesCopy = new HashSet<String>(parameterNames);
        
        // A provider failure is thrown for the whole batch as ReferenceException instead of
        // becoming per-name entries.
        Map<String, MapParameterDescriptor> parameterNameToDescriptor = getParameterDescriptors(parameterNames);
        
        Iterator<String> iter = parameterNamesCopy.iterator();
        while (iter.hasNext()) {
            String parameterName = iter.next();
            MapParameterDescriptor parameterDescriptor = parameterNameToDescriptor.get(parameterName);
            // Names with no descriptor, or with one that is not a MapParameterDescriptor (filtered
            // out in getParameterDescriptors), end up here.
            if (parameterDescriptor == null) {
                iter.remove();
                references.put(parameterName, new FailSafeValue<SimpleParameterValue>(new Exception("Can't find parameter descriptor")));
                continue;
            }
            
            try {
                checkMuxCompatibility(parameterName, selector, parameterDescriptor);
            } catch (Exception exception) {
                iter.remove();
                references.put(parameterName, new FailSafeValue<SimpleParameterValue>(exception));
            }
        }
        
        return parameterNamesCopy;
    }
    
    /**
     * One archive query covers all names; each name then gets its value from the same settings,
     * and null results are stored as successes.
     */
    private Map<String, FailSafeValue<SimpleParameterValue>> getReferences(Set<String> parameterNames,
            DrivableContext drivableContext, Map<String, FailSafeValue<SimpleParameterValue>> references) {
        ContextSettings settings = findReferenceValues(drivableContext, parameterNames);
        for (String parameterName : parameterNames) {
            SimpleParameterValue parameterValue = createSimpleParameterValue(parameterName, drivableContext, settings);
            references.put(parameterName, new FailSafeValue<SimpleParameterValue>(parameterValue));
        }
        
        return references;
    }
    
    private Map<String, MapParameterDescriptor> getParameterDescriptors(Collection<String> parameterNames) {
        Map<String, ParameterDescriptor> descriptors;
        try {
            descriptors = this.descriptorProvider.findParameterDescriptors(parameterNames);
        } catch (ParameterException exception) {
            throw new ReferenceException("Failed to fetch the descritpors", exception);
        }
        
        Map<String, MapParameterDescriptor> mapDescriptors = new HashMap<String, MapParameterDescriptor>();
        for (Map.Entry<String, ParameterDescriptor> entry : descriptors.entrySet()) {
            // Descriptors of other kinds are dropped, so the caller treats those names as missing.
            if (entry.getValue() instanceof MapParameterDescriptor) {
                mapDescriptors.put(entry.getKey(), (MapParameterDescriptor) entry.getValue());
            }
        }
        
        return mapDescriptors;
    }

    private ContextSettings findReferenceValues(DrivableContext drivableContext, Collection<String> allFullParameterNames) {
        long startTime = System.currentTimeMillis();
        CompositeContextSettings compositeContextSettings = this.archiveReferenceService.findReferenceValues(drivableContext, allFullParameterNames);
        long endTime = System.currentTimeMillis();
        // Only the number of names is logged, to keep the message short for large batches.
        LOGGER.debug("Reference value for [{}] [{}] retrieved in [{}] ms", allFullParameterNames.size(), drivableContext, (endTime - startTime));
            
        return getSettings(compositeContextSettings);
    }

    /**
     * The descriptor check runs before registration, so a selector that does not fit the parameter
     * never reaches the watcher. Unlike the lookups, an ALL-timing-users selector is accepted
     * here.
     */
    @Override
    public void addReferenceListener(String parameterName, Selector selector, ReferenceListener listener) {
        Selector selectorToUse = ReferenceUtils.checkAndStandardize(selector);
        
        MapParameterDescriptor parameterDescriptor = getParameterDescriptor(parameterName);
        checkMuxCompatibility(parameterName, selectorToUse, parameterDescriptor);

        this.referenceWatcher.addReferenceListener(parameterName, selectorToUse, listener);
    }
    
    @Override
    public void removeReferenceListener(String parameterName, Selector selector) {
        // Standardizing matches how the listener was added, so a null selector removes the
        // NON_MUX_SELECTOR subscription; no descriptor check is done on removal.
        Selector selectorToUse = ReferenceUtils.checkAndStandardize(selector);
        this.referenceWatcher.removeReferenceListener(parameterName, selectorToUse);
    }

    /**
     * Sets the {@link CernAccelerator} the reference watcher will watch for.
     * In fact, allows to limit the list of machines where the reference changes are watched.
     * If not set, no such a check is made.
     * 
     * @param acc - the accelerator to set
     */
    public void setAccelerator(CernAccelerator acc) {
        // Read only in createReferenceWatcher, so it has no effect once initialize() has run.
        this.accelerator = acc;
    }
}
