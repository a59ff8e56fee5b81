package cern.accsoft.commons.diag;

/**
 * <p>
 * Interface for handling generically {@link Throwable}s: it creates an already-interpreted descriptor which is agnostic
 * of the {@link Throwable}.
 * </p>
 */
public interface ThrowableResolver {

    /**
     * <p>
     * Analyses the given throwable and returns a {@link ThrowableDescriptor} with all the information successfully
     * retrieved.
     * </p>
     *
     * @param throwable the {@link Throwable} to analyse
     * @return {@link ThrowableDescriptor}
     */
    ThrowableDescriptor resolve(final Throwable throwable);
}
