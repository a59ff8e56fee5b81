package cern.japc.ext.ctim;

import cern.japc.ParameterValueListener;

/**
 * The purpose of this interface is to manage the mapping of (timingEvent, user) to ParameterValueListeners.
 */
public interface ListenerManager {

    /**
     * request all listeners that match a given timingEvent and user
     *
     * @param timingEvent
     *            timing event, such as 'START_CY'
     * @param user
     *            concrete user, e.g. 'SFTPRO1'. Must not contain wildcards such as 'ALL' or '*'!
     * @return array of maching listeners (maybe an array of length 0).
     */
    ParameterValueListener[] findMatchingListeners(String timingEvent, String user);

    /**
     * register a new listener
     *
     * @param timingEvent
     *            timing event, such as 'START_CY'
     * @param user
     *            possibly containing 'wildcards' such as 'PSPRO1.USER.ALL'
     * @param pvl
     *            the listener to be registered
     * @throws IllegalArgumentException
     *             if a listener for this timingEvent and concrete user already exists
     */
    void registerListener(String timingEvent, String user, ParameterValueListener pvl) throws IllegalArgumentException;

    /**
     * @return every registered listener
     */
    ParameterValueListener[] getAllListeners();

    /**
     * @return every subscription
     */
    Subscription[] getAllSubscriptions();

    /**
     * removes the registered listener for the given timingEvent and wildcarded user
     *
     * @param timingEvent
     *            timing event, such as 'START_CY'
     * @param user
     *            the same value as previously passed to 'registerListener'
     * @return the listener that was removed or null
     */
    ParameterValueListener removeListener(String timingEvent, String user);

    /**
     * the number of currently registered listeners
     */
    int getNumberOfListeners();

    /** interface to store the relationship between cablename@selector and listener. */
    interface Subscription {
        /**
         * return the name of the MTG cable event
         */
        String getParameterName();
        /**
         * return the listener that is notified for timing events
         */
        ParameterValueListener getParameterValueListener();
    }

}
