package cern.rba.util.holder;

import cern.accsoft.security.rba.RBASubject;
import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.TokenExpiredException;
import cern.accsoft.security.rba.TokenFormatException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The <code>ClientTierSubjectHolder</code> will hold the reference to a {@link RBASubject}. It provides methods to set
 * and get the {@link RBASubject} and also notifies interested objects when the <code>RBASubject</code> was changed.
 */
public class ClientTierSubjectHolder {

    private final static Logger log = LoggerFactory.getLogger(ClientTierSubjectHolder.class);

    /**
     * Guarded by the class lock; reads go through synchronized accessors.
     */
    private static RBASubject _subject = null;

    private static final Object PRESENT = new Object();
    /**
     * A concurrent map used as a set, so listeners can be added or removed while a notification
     * loop runs.
     */
    private static Map<ClientTierRbaTokenChangeListener, Object> rbaTokenChangeListeners = new ConcurrentHashMap<>();

    /**
     * @return Returns the RBASubject.
     */
    public synchronized static RBASubject getRBASubject() {
        return _subject;
    }

    /**
     * Sets the subject and notifies the listeners about its RBA Token.
     *
     * @param subject the new subject, or {@code null} to remove it
     */
    public static void setRBASubject(RBASubject subject) {
        RBAToken newRbaToken = extractRbaToken(subject);
        try {
            // Listeners are told before the subject is stored, so during the callback
            // getRBASubject still returns the old subject.
            notifyRbaTokenChanged(newRbaToken);
        } catch (TokenFormatException tfe) {
            // A listener failure is only logged; the subject is still replaced and later listeners
            // in the loop are skipped.
            log.error("Failed to set new RBA Token to 2-tier holder: " + tfe.getMessage(), tfe);
        } catch (TokenExpiredException tee) {
            log.error("Failed to set new RBA Token to 2-tier holder: " + tee.getMessage(), tee);
        }

        synchronized (ClientTierSubjectHolder.class) {
            _subject = subject;
        }
        if (log.isInfoEnabled()) {
            if (subject == null) {
                log.info("Subject was removed!");
            } else {
                log.info("New subject is set!");
            }
        }
    }

    /**
     * Clears the instance of <code>RBASubject</code>.
     */
    public static void clear() {
        setRBASubject(null);
    }

    /**
     * Null when no subject is held; otherwise the subject's application token.
     */
    public synchronized static RBAToken getRbaToken() {
        return extractRbaToken(_subject);
    }

    /**
     * @param ctrtcl the object who is interested in listening for RBA Token changes
     */
    public static void addRbaTokenChangeListener(ClientTierRbaTokenChangeListener ctrtcl) {
        // Adding the same listener twice keeps one entry, so it is notified once.
        rbaTokenChangeListeners.put(ctrtcl, PRESENT);
        if (log.isDebugEnabled()) {
            log.debug("ClientTierRbaTokenChangeListener was added!");
        }
    }

    /**
     * Removes the object from being notified about the RBA Token change
     *
     * @param ctrtcl the object that is no longer interested in listening for RBA Token change
     */
    public static void removeRbaTokenChangeListener(ClientTierRbaTokenChangeListener ctrtcl) {
        rbaTokenChangeListeners.remove(ctrtcl);
        if (log.isDebugEnabled()) {
            log.debug("ClientTierRbaTokenChangeListener was removed!");
        }
    }

    /**
     * @param rbaToken the new RBA Token passed to every registered listener
     */
    private static void notifyRbaTokenChanged(final RBAToken rbaToken)
            throws TokenFormatException, TokenExpiredException {
        // Iteration order is unspecified, and the first listener exception stops the remaining
        // ones.
        for (ClientTierRbaTokenChangeListener ctrtcl : rbaTokenChangeListeners.keySet()) {
            ctrtcl.rbaTokenChanged(rbaToken);
        }
    }

    private static RBAToken extractRbaToken(RBASubject subject) {
        return subject == null ? null : subject.getAppToken();
    }

}
