/*
 * Batches RDA access for a set of registered parameters, so that one GET or subscription for a
 * selector is done for all of them together. Parameters are registered first, and the first GET or
 * subscription freezes that list and builds a by-name deduplicated copy. Each selector key gets
 * its own lazily created SelectorArrayCaller. Its GET issues asynchronous requests for every
 * unique parameter, waits for each, and copies each result to every registered entry of that name
 * for later calls to take. Its subscription starts only once every registered entry has a
 * listener, stops once all are removed, and forwards updates to listeners by parameter name.
 */
package cern.japc.ext.cmwrda3.arraycall;

import cern.cmw.data.Data;
import cern.cmw.rda3.client.core.AccessPoint;
import cern.cmw.rda3.client.core.RdaGetFuture;
import cern.cmw.rda3.client.service.ClientService;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.data.RequestContext;
import cern.cmw.rda3.common.data.RequestContextFactory;
import cern.cmw.rda3.common.data.SessionContext;
import cern.cmw.rda3.common.data.UpdateType;
import cern.cmw.rda3.common.exception.RdaException;
import cern.japc.AcquiredParameterValue;
import cern.japc.FailSafeParameterValue;
import cern.japc.ImmutableParameter;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.ext.cmwrda3.AccessPointFactory;
import cern.japc.ext.cmwrda3.DataTranslator;
import cern.japc.ext.cmwrda3.JapcRdaUtils;
import cern.japc.ext.cmwrda3.RDASubscriptionFilter;
import cern.japc.spi.FailSafeParameterValueImpl;
import cern.japc.spi.arraycall.AbstractParameterArrayCaller;
import cern.japc.spi.util.SynchronizedMultiValueMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instances go through two phases: registerParameter may only be called until the first getValue
 * or startSubscription, after which the parameter list is fixed.
 */
public class RDAParameterArrayCaller extends AbstractParameterArrayCaller {
    private static final Logger LOGGER = LoggerFactory.getLogger(RDAParameterArrayCaller.class);

    /**
     * Registration order, possibly with the same name more than once; its size fixes the array
     * sizes in every SelectorArrayCaller, which is why registration is refused once initialized.
     */
    private final List<Parameter> parameters = new ArrayList<Parameter>(100);

    /**
     * Set by initialize() on the first getValue or startSubscription and never reset, so later
     * registerParameter calls throw.
     */
    private boolean initialized = false;
    /**
     * Parallel lists, where index i of both refers to the first registered parameter with that
     * name; getValuesFromCmw and startSubscription rely on this alignment with their per-index
     * result arrays.
     */
    private List<Parameter> parametersWithoutDuplicates;
    private List<String> parameterNamesWithoutDuplicates;

    public RDAParameterArrayCaller(final String id) {
        super(id);
    }

    /**
     * Selector key to per-selector array callers (i.e. subscription layers);
     */
    private Map<String, SelectorArrayCaller> selectorArrayCallers = new ConcurrentHashMap<String, SelectorArrayCaller>();

    /**
     * Only ArrayCallRDAParameter is accepted because getValuesFromCmw casts each parameter to it
     * to obtain its AccessPoint.
     */
    public void registerParameter(final ImmutableParameter parameter) {
        if (initialized) {
            throw new IllegalStateException("Can't add parameters: RDAParameterArrayCaller is already in work!");
        }

        if (!(parameter instanceof ArrayCallRDAParameter)) {
            throw new IllegalArgumentException("RDAParameterArrayCaller can accept only ArrayCallRDAParameter's, but got "
                    + parameter.getClass().getName());
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Registering '" + parameter.getName() + "' in array caller '" + id + "'");
        }
        parameters.add((ArrayCallRDAParameter) parameter);
    }

    /**
     * Returns one value for the parameter from the batch for this selector, fetching a new batch
     * for all parameters only if none is pending for that name.
     */
    public FailSafeParameterValue getValue(final ImmutableParameter parameter, final Selector selector) {
        initialize();

        checkParameterName(parameter);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("GET request for '" + parameter.getName() + "' with selector '" + selector
                    + "' in array caller '" + id + "'");
        }

        final String key = createKeyFromSelector(selector);

        // Lookup and creation run under the lock on this so that concurrent callers with the same
        // key share one SelectorArrayCaller; the concurrent map alone would not make get-then-put
        // atomic.
        SelectorArrayCaller ss;
        synchronized (this) {
            ss = selectorArrayCallers.get(key);
            if (ss == null) {
                ss = new SelectorArrayCaller(selector);
                selectorArrayCallers.put(key, ss);
            }
        }

        return ss.getValue(parameter.getName());
    }

    /**
     * Registers the listener with the per-selector caller, which starts the real subscriptions
     * only when every registered entry has a listener.
     */
    @Override
    public void startSubscription(final ImmutableParameter parameter, final Selector selector,
            final ParameterValueListener pvl) throws ParameterException {
        initialize();

        checkParameterName(parameter);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Start subscription request for '" + parameter.getName() + "' with selector '" + selector
                    + "' in array caller '" + id + "'");
        }

        final String key = createKeyFromSelector(selector);

        SelectorArrayCaller ss;
        synchronized (this) {
            ss = selectorArrayCallers.get(key);
            if (ss == null) {
                ss = new SelectorArrayCaller(selector);
                selectorArrayCallers.put(key, ss);
            }
        }

        ss.addListener(parameter.getName(), pvl);
    }

    /**
     * Unlike the other entry points this neither initializes nor checks the name, and it never
     * creates a caller; the caller stays in the map after its subscription stops.
     */
    @Override
    public void stopSubscription(final ImmutableParameter parameter, final Selector selector,
            final ParameterValueListener pvl) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Stop subscription request for '" + parameter.getName() + "' with selector '" + selector
                    + "' in array caller '" + id + "'");
        }

        final String key = createKeyFromSelector(selector);

        SelectorArrayCaller ss;
        synchronized (this) {
            ss = selectorArrayCallers.get(key);
        }

        if (ss == null) {
            LOGGER.warn("Trying to remove a listener from non-existing subscription.");
            return;
        }

        ss.removeListener(parameter.getName(), pvl);
    }

    ClientService getClientService() {
        return AccessPointFactory.getInstance().getRdaService();
    }

    /**
     * Synchronized and idempotent; keeps the first parameter of each name, e.g. registered A, B, A
     * gives [A, B] in both lists.
     */
    private synchronized void initialize() {
        if (initialized) {
            return;
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Initializing array caller '" + id + "'");
        }

        parametersWithoutDuplicates = new LinkedList<Parameter>();
        parameterNamesWithoutDuplicates = new LinkedList<String>();

        for (final Parameter p : parameters) {
            if (!parameterNamesWithoutDuplicates.contains(p.getName())) {
                parametersWithoutDuplicates.add(p);
                parameterNamesWithoutDuplicates.add(p.getName());
            }
        }

        initialized = true;
    }

    /**
     * Precondition: initialize() has run, since the names list is null before that.
     */
    private void checkParameterName(final ImmutableParameter parameter) {
        if (!parameterNamesWithoutDuplicates.contains(parameter.getName())) {
            throw new IllegalArgumentException("Parameter '" + parameter.getName() + "' is not a part of Array Caller");
        }

    }

    private static String createKeyFromSelector(final Selector selector) {
        return "" + selector + '@' + getDataFilterAsString(selector);
    }

    private static String getDataFilterAsString(final Selector selector) {
        if (selector == null) {
            return null;
        }
        return selector.getDataFilter() == null ? null : selector.getDataFilter().toString();
    }

    /**
     * All data for one selector, i.e. selector <-> name <-> values
     */
    private class SelectorArrayCaller implements ParameterValueListener {
        private final Selector selector;

        /**
         * A non-null slot is a fetched value not yet handed out by getValue.
         */
        private final FailSafeParameterValue[] gotValues = new FailSafeParameterValue[parameters.size()];

        /**
         * One slot per registered entry; the subscription starts only when all slots are filled.
         */
        private final ParameterValueListener[] listeners = new ParameterValueListener[parameters.size()];

        /**
         * Listeners grouped by parameter name, used to dispatch incoming values and errors.
         */
        private final SynchronizedMultiValueMap<String, ParameterValueListener> listenersMap = new SynchronizedMultiValueMap<String, ParameterValueListener>();

        /**
         * Volatile because addListener reads it outside the lock.
         */
        private volatile boolean isRunning = false;

        /**
         * One entry per unique parameter, null where starting the subscription succeeded.
         */
        private ParameterException[] subscriptionErrors = null;

        private SelectorArrayCaller(final Selector selector) {
            this.selector = selector;
        }

        /**
         * Example with parameters [A, B, A]: the first get of A finds nothing, fetches all, fills
         * slots 0, 1, 2 and takes slot 0; a second get of A takes slot 2 without a request; a
         * third fetches again. B then receives the value fetched earlier.
         */
        private synchronized FailSafeParameterValue getValue(final String parameterName) {
            FailSafeParameterValue fspv = findGotValue(parameterName);
            if (fspv == null) {
                getValuesFromCmw();
                fspv = findGotValue(parameterName);
            }

            return fspv;
        }

        /**
         * Clears the slot it returns, so each fetched value is handed out only once.
         */
        private FailSafeParameterValue findGotValue(final String parameterName) {
            for (int i = 0; i < parameters.size(); i++) {
                if (parameters.get(i).getName().equals(parameterName) && gotValues[i] != null) {
                    final FailSafeParameterValue fspv = gotValues[i];
                    gotValues[i] = null;
                    return fspv;
                }
            }

            return null;
        }

        private void getValuesFromCmw() {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Array GET for array caller '" + id + "' with selector '" + selector + "'");
            }

            // The data filter, if any, is converted to a Data context attached to every request of
            // this batch.
            final ParameterValue filter = selector == null ? null : selector.getDataFilter();
            final Data ctx = (filter == null) ? null : DataTranslator.createDataForDataFilter(filter);
            final SessionContext sessionContext = JapcRdaUtils.getSessionContext(getClientService());
            final FailSafeParameterValue[] tmpValues = new FailSafeParameterValue[parametersWithoutDuplicates.size()];
            // GF can hold both - ParameterException or RdaGetFuture
            final Object[] getFeatures = new Object[parametersWithoutDuplicates.size()];

            // trigger requests:
            int i = 0;
            // All requests are started before any is awaited so they run concurrently; an
            // RdaException when starting one stores a ParameterException in its slot so the others
            // still go out.
            for (final Parameter p : parametersWithoutDuplicates) {
                try {
                    final AccessPoint accpoint = ((ArrayCallRDAParameter) p).getAccessPoint();

                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("inserting context in the get query" + ctx);
                    }

                    final RequestContext rContext = RequestContextFactory.create(
                            JapcRdaUtils.convertSelectorAsString(selector), ctx);

                    getFeatures[i++] = accpoint.getAsync(rContext, sessionContext);
                } catch (final RdaException e) {
                    final ParameterException pex = DataTranslator.createParameterException(p.getName(), e, selector);
                    getFeatures[i++] = pex;
                }
            }

            // wait for responses:
            for (int cmwResultIndex = 0; cmwResultIndex < getFeatures.length; cmwResultIndex++) {
                final Object obj = getFeatures[cmwResultIndex];

                FailSafeParameterValueImpl impl;
                if (obj instanceof ParameterException) {
                    final ParameterException pex = (ParameterException) obj;
                    impl = new FailSafeParameterValueImpl(parameterNamesWithoutDuplicates.get(cmwResultIndex), pex);
                } else {
                    try {
                        final RdaGetFuture gf = (RdaGetFuture) getFeatures[cmwResultIndex];
                        // Blocks this caller, which holds the SelectorArrayCaller lock, until this
                        // request completes.
                        final AcquiredData ad = gf.get(); // must wait for result here
                        final AcquiredParameterValue apv = DataTranslator
                                .createParameterValue(ad, selector, parametersWithoutDuplicates.get(cmwResultIndex),
                                        UpdateType.UT_NORMAL);

                        impl = new FailSafeParameterValueImpl(apv);
                    } catch (final RdaException ex) {
                        impl = new FailSafeParameterValueImpl(parameterNamesWithoutDuplicates.get(cmwResultIndex),
                                JapcRdaUtils.createParameterException(ParameterException.class, ex));
                    }
                }

                tmpValues[cmwResultIndex] = impl;
            }

            // copy each value to every parameter with the same name
            for (int tmpValuesIndex = 0; tmpValuesIndex < tmpValues.length; tmpValuesIndex++) {
                for (int parameterIndex = 0; parameterIndex < parameters.size(); parameterIndex++) {
                    if (parameterNamesWithoutDuplicates.get(tmpValuesIndex).equals(
                            parameters.get(parameterIndex).getName())) {
                        gotValues[parameterIndex] = tmpValues[tmpValuesIndex];
                    }
                }
            }
        }

        /**
         * Each call fills the first empty slot of that name; any other empty slot means not ready
         * yet. With [A, B, A], adding A, B, then A again starts the subscription only on the third
         * call, so every registered entry needs its own listener.
         */
        private void addListener(final String parameterName, final ParameterValueListener pvl) {
            if (isRunning) {
                throw new IllegalStateException("The monitoring for selector " + selector + " is already in process!");
            }

            boolean fullyInitialized = true;
            boolean listenerAlreadySet = false;
            synchronized (this) {
                for (int listenerIndex = 0; listenerIndex < listeners.length; listenerIndex++) {
                    if (listeners[listenerIndex] == null) {
                        if (!listenerAlreadySet && parameters.get(listenerIndex).getName().equals(parameterName)) {
                            listeners[listenerIndex] = pvl;
                            listenerAlreadySet = true;
                        } else {
                            fullyInitialized = false;
                        }
                    }
                }
            }
            // The map is updated only when a slot was taken, so a listener finding no free slot of
            // its name is not dispatched to.
            if (listenerAlreadySet) {
                listenersMap.put(parameterName, pvl);
            }

            if (fullyInitialized) {
                startSubscription();
            }
        }

        /**
         * Clears the first slot of that name holding this exact listener instance, and stops the
         * subscription only when no slot is occupied afterwards.
         */
        private void removeListener(final String parameterName, final ParameterValueListener pvl) {
            boolean fullyStopped = true;
            boolean listenerAlreadyRemoved = false;
            synchronized (this) {
                for (int parameterIndex = 0; parameterIndex < parameters.size(); parameterIndex++) {
                    if (parameters.get(parameterIndex).getName().equals(parameterName) && !listenerAlreadyRemoved
                            && (pvl == listeners[parameterIndex])) {
                        listeners[parameterIndex] = null;
                        listenerAlreadyRemoved = true;
                    }
                    if (listeners[parameterIndex] != null) {
                        fullyStopped = false;
                    }
                }
            }
            if (listenerAlreadyRemoved) {
                listenersMap.remove(parameterName, pvl);
            }

            if (fullyStopped) {
                stopSubscription();
            }
        }

        /**
         * Subscribes every unique parameter with this object as listener; failures are collected
         * instead of thrown, then reported to that name's listeners via exceptionOccured after
         * isRunning is set.
         */
        private void startSubscription() {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Starting real subscription for array caller '" + id + "' with selector '" + selector
                        + "'");
            }

            final long time = System.currentTimeMillis();
            subscriptionErrors = new ParameterException[parameterNamesWithoutDuplicates.size()];
            int i = 0;
            for (final Parameter p : parametersWithoutDuplicates) {
                try {
                    RDASubscriptionFilter.get().startSubscription(p, selector, this);
                    subscriptionErrors[i++] = null;
                } catch (final ParameterException ex) {
                    subscriptionErrors[i++] = ex;
                }
            }

            isRunning = true;

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Array monitor on for " + parametersWithoutDuplicates.size() + " parameters took "
                        + (System.currentTimeMillis() - time) + " ms.");
            }

            int succeedNumber = 0;
            for (int cmwResultIndex = 0; cmwResultIndex < subscriptionErrors.length; cmwResultIndex++) {
                final ParameterException ex = subscriptionErrors[cmwResultIndex];
                if (null != ex) {
                    final String parameterName = parameterNamesWithoutDuplicates.get(cmwResultIndex);
                    exceptionOccured(parameterName, ex.getMessage(), ex);
                } else {
                    succeedNumber++;
                }
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("parameters succeeded: " + succeedNumber);
            }
        }

        /**
         * Reached whenever the last listener is removed, which can happen before the subscription
         * was ever started; that case only logs.
         */
        private void stopSubscription() {
            if (!isRunning) {
                LOGGER.error("Ignoring 'stop array subscription' call: subscritpion is not yet started");
                return;
            }

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Stopping real subscription for array caller '" + id + "' with selector '" + selector
                        + "'");
            }

            for (final Parameter p : parametersWithoutDuplicates) {
                RDASubscriptionFilter.get().stopSubscription(p, selector, this);
            }

            subscriptionErrors = null;
            // Clears all listeners even if some entries were never removed through removeListener.
            listenersMap.clear();

            isRunning = false;
        }

        /**
         * Dispatches by name, holding the lock on the listener collection while iterating so it is
         * not changed meanwhile; with no listeners for the name only a debug log is written.
         */
        public void exceptionOccured(final String parameterName, final String description,
                final ParameterException exception) {
            final Collection<ParameterValueListener> pvls = listenersMap.getValues(parameterName);
            if (pvls == null) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(parameterName + " " + exception.getMessage());
                }
            } else {
                synchronized (pvls) {
                    for (final ParameterValueListener pvl : pvls) {
                        pvl.exceptionOccured(parameterName, description, exception);
                    }
                }
            }
        }

        /**
         * Called by the subscription layer for each update of any unique parameter and forwarded
         * to every listener registered under that name, with the same locking as exceptionOccured.
         */
        public void valueReceived(final String parameterName, final AcquiredParameterValue value) {
            final Collection<ParameterValueListener> pvls = listenersMap.getValues(parameterName);
            if (pvls == null) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(parameterName + " value received while ParameterValueListener is null.");
                }
            } else {
                synchronized (pvls) {
                    for (final ParameterValueListener pvl : pvls) {
                        pvl.valueReceived(parameterName, value);
                    }
                }
            }
        }

    };

}
