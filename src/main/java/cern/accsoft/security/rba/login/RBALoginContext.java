/*
 * Wraps the JAAS LoginContext so that each login or logout also arms or disarms an inactivity
 * timeout taken from the application on the subject's app token. Both login and logout end in
 * setTimeout. It reads the token's timeout in minutes and, under timeoutLock, replaces any running
 * TimeoutThread. That daemon thread watches key and mouse events across the whole AWT toolkit.
 * Once no event has arrived within the timeout, it fires the registered
 * ApplicationTimeoutListeners, and the one added in the constructor calls logout(true).
 */
package cern.accsoft.security.rba.login;

import cern.accsoft.security.rba.RBASubject;
import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.spi.Configuration;
import cern.accsoft.security.rba.spi.RBASubjectImpl;
import cern.accsoft.security.rba.spi.login.TokenCache;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RBALoginContext extends LoginContext {

    private static final Logger LOGGER = LoggerFactory.getLogger(RBALoginContext.class);

    private final String loginContextName;
    private final RBASubject rbaSubject;
    /**
     * Guards timeoutThread so that replacing and stopping the thread from login, logout and
     * listener removal do not interleave.
     */
    private final Object timeoutLock = new Object();
    private TimeoutThread timeoutThread;
    /**
     * Insertion-ordered, so listeners are fired in the order they were added; adding the same
     * listener twice keeps one entry.
     */
    private final Set<ApplicationTimeoutListener> listeners = new LinkedHashSet<ApplicationTimeoutListener>();

    public RBALoginContext(CallbackHandler handler) throws LoginException {
        this(LoginPolicy.DEFAULT, handler);
    }

    public RBALoginContext(LoginPolicy policy, CallbackHandler handler) throws LoginException {
        this(policy, new RBASubjectImpl(), handler);
    }

    public RBALoginContext(RBASubject subj, CallbackHandler handler) throws LoginException {
        this(LoginPolicy.DEFAULT, subj, handler);
    }

    public RBALoginContext(LoginPolicy policy, RBASubject subj, CallbackHandler handler) throws LoginException {
        // The context name is the policy name passed through Configuration.prepareContextName, and
        // entries are looked up in the login configuration supplied by Configuration.
        super(Configuration.getInstance().prepareContextName(policy.name()),
                subj.getSubject(), handler,
                Configuration.getInstance().getLoginConfiguration());

        // Computed again with the same call as in the super constructor, since nothing can be
        // stored before super() runs.
        this.loginContextName = Configuration.getInstance().prepareContextName(policy.name());
        this.rbaSubject = subj;
        LOGGER.info("{} = \"{}\"", "rbac.setup",
                Configuration.getInstance().getRuntimeSetup());

        // Registered before any caller can add listeners, so on timeout it runs first and forces
        // logout with the token cache cleared.
        addApplicationTimeoutListener(new ApplicationTimeoutListener() {
            @Override
            public void timeoutOccured() {
                LOGGER.warn("RBAC: Forced logout due to application timeout");
                try {
                    logout(true);
                } catch (LoginException e) {
                }
            }
        });
    }

    /**
     * Performs login and starts the application timeout.
     */
    @Override
    public void login() throws LoginException {
        // If super.login() throws, setTimeout is never reached and no timeout is armed.
        super.login();
        setTimeout();
    }

    /**
     * Performs logout and optionally clears tokens cache.
     */
    public void logout(boolean clearCache) throws LoginException {
        if (clearCache)
            TokenCache.clear();

        // The token is read before super.logout() so that its expiration listeners can still be
        // detached afterwards.
        RBAToken oldToken = getRBASubject().getAppToken();
        super.logout();
        if (oldToken != null) {
            oldToken.removeExpirationListeners();
        }
        // Re-evaluates the timeout for the subject after logout; with no app token this passes -1
        // and stops the running thread.
        setTimeout();
    }

    /**
     * Logout is performed without resetting token cache.
     * To clear the cache also, use logout(true).
     */
    @Override
    public void logout() throws LoginException {
        logout(false);
    }

    /**
     * JAAS login context name
     * 
     * @see LoginContext
     */
    public String getContextName() {
        return this.loginContextName;
    }

    /**
     * RBASubject object associated with JAAS login context.
     */
    public RBASubject getRBASubject() {
        return this.rbaSubject;
    }

    /**
     * Adds application timeout listener.
     */
    public void addApplicationTimeoutListener(ApplicationTimeoutListener l) {
        synchronized (this.listeners) {
            this.listeners.add(l);
        }
    }

    /**
     * Removes application timeout listener.
     */
    public void removeApplicationTimeoutListener(ApplicationTimeoutListener l) {
        synchronized (this.listeners) {
            this.listeners.remove(l);
        }
        // Once the set is empty the thread is stopped, so no idle polling continues when nobody
        // would be notified.
        if (this.listeners.isEmpty()) {
            stopTimeoutThread();
        }
    }

    /**
     * Removes all application timeout listeners.
     */
    public void removeApplicationTimeoutListeners() {
        synchronized (this.listeners) {
            this.listeners.clear();
        }
        stopTimeoutThread();
    }

    private void fireApplicationTimeoutListeners() {
        LOGGER.info("RBAC: Application timeout occured");
        // safety cloning
        // due to different listeners policies
        Set<ApplicationTimeoutListener> clones;

        clones = new LinkedHashSet<ApplicationTimeoutListener>();
        // Iterating a snapshot lets a listener, such as the built-in one that calls logout, change
        // the listener set during the loop.
        clones.addAll(this.listeners);

        // An exception from one listener is logged and the loop goes on to the next.
        for (ApplicationTimeoutListener listener : clones) {
            try {
                listener.timeoutOccured();
            } catch (Exception ex) {
                LOGGER.error("Error in applicaton timeout listener", ex);
            }
        }
    }

    private void setTimeout() {
        // When application timeouts are disabled in Configuration, any running thread is left as
        // it is.
        if (!Configuration.getInstance().isAppTimeoutEnabled()) {
            return;
        }

        RBAToken token = this.rbaSubject.getAppToken();
        if (token == null)
            setTimeout(-1);// cancel timeout
        else
            setTimeout(token.getApplication().getTimeout().intValue());
    }

    private void setTimeout(int timeout) {
        synchronized (this.timeoutLock) {
            // The previous thread is cancelled first, so at most one thread runs; zero or negative
            // values, such as the -1 used when there is no token, leave none running.
            stopTimeoutThread();
            if (timeout > 0) {
                this.timeoutThread = new TimeoutThread(timeout);
                // Daemon, so a pending timeout does not keep the JVM alive.
                this.timeoutThread.setDaemon(true);
                this.timeoutThread.start();
            }
        }
    }

    private void stopTimeoutThread() {
        synchronized (this.timeoutLock) {
            if (this.timeoutThread != null) {
                // cancel only clears a flag; the thread leaves its loop after its current sleep of
                // up to five seconds.
                this.timeoutThread.cancel();
            }
            this.timeoutThread = null;
        }
    }

    private class TimeoutThread extends Thread {

        private final long timeout;
        private boolean enabled = true;
        private boolean updated = false;
        private long lastUpdate = System.currentTimeMillis();

        private TimeoutThread(int timeout) {
            super("RBAApplicationTimeoutThread");
            // timeout came in minutes
            this.timeout = ((long) timeout) * 60000L;
        }

        void cancel() {
            this.enabled = false;
        }

        public void run() {
            LOGGER.debug("RBAC application timeout thread started");
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            // Any key, mouse or mouse-motion event dispatched anywhere in the application marks
            // activity; the polling loop then turns it into a fresh lastUpdate.
            AWTEventListener listener = new AWTEventListener() {
                public void eventDispatched(AWTEvent evt) {
                    updated = true;
                }
            };
            toolkit.addAWTEventListener(listener, AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

            // Polls every five seconds, so a timeout is seen up to about five seconds late. While
            // idle time stays over the limit, the listeners fire again on each poll until some
            // listener cancels the thread.
            while (this.enabled) {
                if (this.updated) {
                    this.lastUpdate = System.currentTimeMillis();
                    this.updated = false;
                }
                else if (System.currentTimeMillis() - this.lastUpdate > this.timeout) {
                    fireApplicationTimeoutListeners();
                }

                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                }
            }
            // Detaches the global event listener once the loop ends, so the toolkit no longer
            // calls into this thread's listener.
            toolkit.removeAWTEventListener(listener);
            LOGGER.debug("RBAC application timeout thread completed");
        }
    }
}
