package cern.accsoft.commons.concurrent;

/**
 * Enum defining the possible states for objects which can be initialised and shutdown
 */
public enum State {

    /**
     * Values are listed in no lifecycle order, so ordinal comparisons carry no meaning.
     */
    INITIALIZED, INITIALIZING, SHUT_DOWN, SHUTTING_DOWN

}
