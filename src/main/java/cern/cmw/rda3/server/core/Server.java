package cern.cmw.rda3.server.core;

import cern.cmw.rda3.common.exception.RdaException;
import cern.cmw.rda3.common.info.RemoteHostInfo;
import cern.cmw.rda3.server.subscription.lookup.SubscriptionLookup;
import cern.cmw.util.counter.CounterManager;

/**
 * <p>
 * interface Server.
 * </p>
 * 
 */
public interface Server {

    /**
     * <p>
     * getServerInfo.
     * </p>
     * 
     * @return a {@link cern.cmw.rda3.common.info.RemoteHostInfo} object.
     */
    RemoteHostInfo getServerInfo();

    /**
     * 
     * @return server's counter manager {@link CounterManager}
     */
    CounterManager getCounterManager();

    /**
     * 
     * @return server's subscription lookup {@link SubscriptionLookup}
     */
    SubscriptionLookup getSubscriptionLookup();

    /**
     * <p>
     * start.
     * </p>
     * 
     * @param blocking
     *            a boolean.
     * @throws cern.cmw.rda3.common.exception.RdaException
     *             if any.
     */
    void start(boolean blocking) throws RdaException;

    /**
     * <p>
     * start.
     * </p>
     * 
     * @throws cern.cmw.rda3.common.exception.RdaException
     *             if any.
     */
    void start() throws RdaException;

    /**
     * <p>
     * shutdown.
     * </p>
     */
    void shutdown();

    /**
     * Visitor entry point for walking the server's connections and sessions.
     */
    void accept(ServerVisitor visitor);

}
