package cern.accsoft.commons.diag;

/**
 * Introduce composer for {@link ThrowableDescriptor} messages
 */
public interface ThrowableMessageComposer {

    /**
     * Produces the descriptor message for the throwable a matcher accepted.
     */
    String composeMessage(final Throwable matchedThrowable);
}
