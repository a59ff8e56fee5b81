/*
 * Shares RDA3 subscriptions through one process-wide filter that get() creates lazily. For each
 * parameter and selector, createNewPSS supplies an RDAParameterSelectorSubscriptions. That object
 * opens the RDA3 subscription with itself as the notification listener. It translates each
 * notification into a JAPC value or a ParameterException and passes it to the inherited
 * valueReceived or exceptionOccured. startSubscription must run before stopSubscription, because
 * stop uses the access point and subscription that start stored.
 */
package cern.japc.ext.cmwrda3;

import cern.cmw.data.Data;
import cern.cmw.rda3.client.core.AccessPoint;
import cern.cmw.rda3.client.subscription.NotificationListener;
import cern.cmw.rda3.client.subscription.Subscription;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.data.RequestContext;
import cern.cmw.rda3.common.data.RequestContextFactory;
import cern.cmw.rda3.common.data.SessionContext;
import cern.cmw.rda3.common.data.UpdateType;
import cern.cmw.rda3.common.exception.RdaException;
import cern.japc.AcquiredParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.spi.subscription.SubscriptionFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shares one RDA3 subscription among all JAPC listeners of the same parameter and selector. A
 * listener that joins a running subscription gets the last values received at once.
 */
public class RDASubscriptionFilter extends SubscriptionFilter {
    private static final Logger LOGGER = LoggerFactory.getLogger(RDASubscriptionFilter.class);
    /**
     * Stays null until the first call of get(); every later call returns the same instance.
     */
    private static RDASubscriptionFilter sf = null;

    /**
     * Synchronized, so two threads making the first call at the same time cannot each create an
     * instance.
     */
    public static synchronized RDASubscriptionFilter get() {
        if (sf == null) {
            sf = new RDASubscriptionFilter();
        }
        return sf;
    }

    @Override
    protected ParameterSelectorSubscriptions createNewPSS(Parameter parameter, Selector selector,
            ParameterValueListener pvl) {
        return new RDAParameterSelectorSubscriptions(parameter, selector, pvl);
    }

    /**
     * The RDA3 subscription of one parameter and selector; its notifications are translated and
     * fanned out to the clients.
     */
    private static class RDAParameterSelectorSubscriptions extends ParameterSelectorSubscriptions
            implements NotificationListener {
        /**
         * Both fields are null until startSubscription runs; stopSubscription reads them to undo
         * that subscription.
         */
        private AccessPoint accessPoint;
        private Subscription subscription;

        RDAParameterSelectorSubscriptions(Parameter parameter, Selector selector, ParameterValueListener firstClient) {
            super(parameter, selector, firstClient);
        }

        /**
         * The parameter must be an AbstractRdaParameter; the request context is built from the
         * selector as for a get, and the default session is used unless a middle-tier token gives
         * one.
         */
        @Override
        protected void startSubscription() throws ParameterException {
            LOGGER.debug("startMonitoring for {}@{}", parameter.getName(), selector);
            AbstractRdaParameter rdaParameter = (AbstractRdaParameter) parameter;
            // A null selector gives no data filter and so no context data; otherwise a data
            // filter, if the selector has one, is translated into RDA3 data.
            ParameterValue filter = selector == null ? null : selector.getDataFilter();
            Data ctx = filter == null ? null : DataTranslator.createDataForDataFilter(filter);
            RequestContext context = RequestContextFactory.create(JapcRdaUtils.convertSelectorAsString(selector), ctx);
            SessionContext session = JapcRdaUtils.getSessionContext(rdaParameter.getClientService());
            try {
                accessPoint = rdaParameter.getAccessPoint();
                // Passing this registers the object as the notification listener, so dataReceived
                // and errorReceived get the updates; a token-given session is used only when one
                // exists.
                subscription = session == null ? accessPoint.subscribe(context, this)
                        : accessPoint.subscribe(context, this, session);
            } catch (RdaException e) {
                // RDA3 failures come back as ParameterException, the checked exception this method
                // declares.
                throw JapcRdaUtils.createParameterException(ParameterException.class, e);
            }
        }

        @Override
        protected void stopSubscription() {
            LOGGER.debug("stopMonitoring for {}@{}", parameter.getName(), selector);
            accessPoint.unsubscribe(subscription);
        }

        @Override
        public void sendImmediateUpdateToClient(ParameterValueListener pvl) {
            // Each stored last value is either an acquired value or a ParameterException; the
            // joining listener gets values through valueReceived and exceptions through
            // exceptionOccured, with the exception's message as the description.
            for (Object last : getLastValues().values()) {
                if (last instanceof AcquiredParameterValue) {
                    pvl.valueReceived(parameter.getName(), (AcquiredParameterValue) last);
                } else {
                    ParameterException exception = (ParameterException) last;
                    pvl.exceptionOccured(parameter.getName(), exception.getMessage(), exception);
                }
            }
        }

        @Override
        public void dataReceived(Subscription sub, AcquiredData acquiredData, UpdateType updateType) {
            // The notification's update type is passed to the translation together with the
            // selector and the parameter.
            valueReceived(parameter.getName(),
                    DataTranslator.createParameterValue(acquiredData, selector, parameter, updateType));
        }

        @Override
        public void errorReceived(Subscription sub, RdaException exception, UpdateType updateType) {
            // Failures are converted the same way as for a failed asynchronous get or set, and the
            // message of the converted exception becomes the description.
            ParameterException pex = JapcRdaUtils.createParameterException(ParameterException.class, exception);
            exceptionOccured(parameter.getName(), pex.getMessage(), pex);
        }
    }
}
