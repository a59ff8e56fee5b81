/*
 * Maps JAPC get, set and subscribe calls for one parameter onto an RDA3 access point. Each get or
 * set first builds a filter context from the selector's data filter, then a session context from
 * the middle-tier RBA token, then a request context from the selector string, and only then calls
 * the access point. DataTranslator turns replies into JAPC values, and RDA errors become
 * ParameterException. Asynchronous calls hand replies to a handler object and report immediate
 * failures to the listener. Subscriptions are delegated to the shared RDASubscriptionFilter.
 */
package cern.japc.ext.cmwrda3;

import cern.cmw.data.Data;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.data.RequestContext;
import cern.cmw.rda3.common.data.RequestContextFactory;
import cern.cmw.rda3.common.data.SessionContext;
import cern.cmw.rda3.common.data.UpdateType;
import cern.cmw.rda3.common.exception.RdaException;
import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.SubscriptionHandle;
import cern.japc.spi.AbstractWeakSubscriptionSource;
import cern.japc.spi.SubscriptionHandleImpl;
import cern.japc.spi.SubscriptionSource;
import cern.japc.spi.util.ThreadedParameterValueListener;
import cern.japc.support.DiagTrace;
import cern.japc.transaction.CompositeTransaction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RDAParameter extends AbstractRdaParameter {
    /** The LOGGER object to be used */
    private static final Logger LOGGER = LoggerFactory.getLogger(RDAParameter.class);

    public RDAParameter(String parameterName) {
        this(parameterName, null);
    }

    public RDAParameter(String parameterName, String serviceName) {
        super(parameterName, serviceName);
        // Bit 8 of the trace level enables creation traces; gets below use bit 2 and sets use bit
        // 4.
        if ((DiagTrace.getTraceLevel() & 8) != 0) {
            DiagTrace.displayTrace(8, "RDA: Parameter " + parameterName + " created.");
        }
    }

    protected AcquiredParameterValue getValueImpl(Selector selector) throws ParameterException {
        LOGGER.debug("getValueImpl synchronous for {}@{}", parameterName, selector);
        AcquiredData data = null;
        // A null selector, or one without a data filter, leaves the filter context null, so the
        // request context gets no filter data.
        ParameterValue filter = selector == null ? null : selector.getDataFilter();
        Data ctx = filter == null ? null : DataTranslator.createDataForDataFilter(filter);
        // This is null when no middle-tier RBA token is found, and the null is passed on to the
        // access point as is.
        SessionContext sessionContext = JapcRdaUtils.getSessionContext(getClientService()); 
        
        try {
            LOGGER.debug("inserting context in the get query {}", ctx);
            // A null selector or null id becomes an empty selector string; with the obsolete
            // all-selector property set, an id of ALL in any case, e.g. "all", also becomes empty.
            RequestContext rContext = RequestContextFactory.create(JapcRdaUtils.convertSelectorAsString(selector), ctx);
            data = getAccessPoint().get(rContext, sessionContext);
            
            // The reply is translated together with the selector and this parameter, tagged with
            // update type UT_NORMAL.
            AcquiredParameterValue pv = DataTranslator.createParameterValue(data, selector, this,
                    UpdateType.UT_NORMAL);
            if ((DiagTrace.getTraceLevel() & 2) != 0) {
                DiagTrace.displayTrace(2, "RDA: " + parameterName + " (" + selector + " / " + pv.getHeader().getCycleStamp() + ") "
                        + pv.getValue().getString());
            }
            return pv;
        } catch (RdaException e) {
            // When the failure is a ServerException carrying an acquired context, the exception
            // gets its acquisition stamp, cycle stamp and cycle-name selector, which is the cycle
            // stamp the trace below prints.
            ParameterException pex = JapcRdaUtils.createParameterException(ParameterException.class, e);
            if ((DiagTrace.getTraceLevel() & 2) != 0) {
                DiagTrace.displayTrace(2, "RDA: " + parameterName + " (" + selector + " / " + pex.getCycleStamp() + ") "
                        + pex);
            }
            throw pex;
        }
        
        
    }

    protected void getValueImpl(Selector selector, ParameterValueListener listener) {
        LOGGER.debug("getValueImpl asynchronous for {}@{}", parameterName, selector);
        // The handler is created before the request because getAsync needs it to deliver the
        // reply.
        RDAReplyHandler lrh = new ValueListenerHandler(this, listener, selector);
        ParameterValue filter = selector==  null ? null : selector.getDataFilter();
        Data ctx = filter == null ? null : DataTranslator.createDataForDataFilter(filter); 
        SessionContext sessionContext = JapcRdaUtils.getSessionContext(getClientService()); 
        
        try {
            LOGGER.debug("inserting context in the get query {}", ctx);
            RequestContext rContext = RequestContextFactory.create(JapcRdaUtils.convertSelectorAsString(selector), ctx);
            // This returns without waiting; failures raised before the request goes out, including
            // the access-point lookup, arrive as RdaException and go to the listener instead of
            // being thrown.
            getAccessPoint().getAsync(rContext, lrh, sessionContext);
        } catch (RdaException e) {
            listener.exceptionOccured(parameterName, "Exception during async get", JapcRdaUtils.createParameterException(ParameterException.class, e));
        }
    }

    protected void prepareValueImpl(Selector selector, ParameterValue value, CompositeTransaction compositeTransaction) {
        // FIXME: implement
        LOGGER.trace("setValueImpl transactional for {}@{}", parameterName, selector);
    }

    protected void setValueImpl(Selector selector, ParameterValue value) throws ParameterException {
        LOGGER.debug("setValueImpl synchronous for {}@{}", parameterName, selector);
        // The value is translated first because the trace below prints the resulting Data.
        Data data = DataTranslator.createDataForParameterValue(value, this);
        if ((DiagTrace.getTraceLevel() & 4) != 0) {
            DiagTrace.displayTrace(4, "RDA: " + parameterName + " set value on plsCondition " + (selector != null ? selector.getId() : "") + " : " + data.toString());
        }

        ParameterValue filter = selector == null ? null : selector.getDataFilter();
        Data ctx = filter == null ? null : DataTranslator.createDataForDataFilter(filter); 
        SessionContext sessionContext = JapcRdaUtils.getSessionContext(getClientService()); 
        
        try {
            LOGGER.debug("inserting context in the get query {}", ctx);
            RequestContext rContext = RequestContextFactory.create(JapcRdaUtils.convertSelectorAsString(selector), ctx);
            getAccessPoint().set(data, rContext, sessionContext);
        } catch (RdaException e) {
            // The failure is traced with the same prefix as the outgoing value, so both lines can
            // be matched in the trace output.
            if ((DiagTrace.getTraceLevel() & 4) != 0) {
                DiagTrace.displayTrace(4, "RDA: " + parameterName + " set value on plsCondition " + (selector != null ? selector.getId() : "") + " : " + e.toString());
            }
            throw JapcRdaUtils.createParameterException(ParameterException.class, e);
        }
    }

    protected void setValueImpl(Selector selector, ParameterValue value, ParameterValueListener listener) {
        LOGGER.debug("setValueImpl asynchronous for {}@{}", parameterName, selector);
        Data data = DataTranslator.createDataForParameterValue(value, this);
        if ((DiagTrace.getTraceLevel() & 4) != 0) {
            DiagTrace.displayTrace(4, "RDA: " + parameterName + " set value on plsCondition " + (selector != null ? selector.getId() : "") + " : " + data.toString());
        }
        
        // Unlike the get handler, this one is also given the value being set.
        RDAReplyHandler lrh = new SetListenerHandler(this, listener, selector, value);
        
        ParameterValue filter = selector == null ? null : selector.getDataFilter();
        Data ctx = filter == null ? null : DataTranslator.createDataForDataFilter(filter); 
        SessionContext sessionContext = JapcRdaUtils.getSessionContext(getClientService()); 
        
        try {
            LOGGER.debug("inserting context in the get query {}", ctx);
            RequestContext rContext = RequestContextFactory.create(JapcRdaUtils.convertSelectorAsString(selector), ctx);
            getAccessPoint().setAsync(data, rContext, lrh, sessionContext);
        } catch (RdaException e) {
            listener.exceptionOccured(parameterName, "Exception during async set", JapcRdaUtils.createParameterException(ParameterException.class, e));
        }
        
    }

    protected SubscriptionHandle createSubscriptionImpl(Selector selector, ParameterValueListener parameterValueListener) {
        // The caller's listener is wrapped before it goes into the handle, so the handle only ever
        // calls the wrapper.
        ParameterValueListener threadedListener = new ThreadedParameterValueListener(parameterValueListener);

        // The source carries only the selector; starting and stopping go through the shared
        // RDASubscriptionFilter.
        SubscriptionSource source = new RDASubscriptionSource(selector);
        return new SubscriptionHandleImpl(this, source, threadedListener);
    }

    private class RDASubscriptionSource extends AbstractWeakSubscriptionSource {
        RDASubscriptionSource(Selector selector) {
            super(selector);
        }

        protected void startSubscriptionImpl() throws ParameterException {
            // RDAParameter.this passes the enclosing parameter, and the source itself is the third
            // argument; stopSubscriptionImpl passes the same three values.
            RDASubscriptionFilter.get().startSubscription(RDAParameter.this, selector, this);
        }

        protected void stopSubscriptionImpl() {
            RDASubscriptionFilter.get().stopSubscription(RDAParameter.this, selector, this);
        }
    }
}
