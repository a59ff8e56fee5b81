package cern.accsoft.commons.diag.matcher;

import cern.accsoft.commons.diag.ThrowableDescriptor;
import cern.accsoft.commons.util.Named;

/**
 * Responsible for checking if a potential {@link Throwable} matches or not; currently yes/no.
 */
public interface ThrowableMatcher extends Named {

    /**
     * @param potentiallyErronousThrowable to be checked against its descripting properties
     * @param fullThrowable the complete {@link Throwable} being analysed
     * @return {@link ThrowableDescriptor}: if no {@link Throwable} matched its pattern, return null
     */
    ThrowableDescriptor findThrowableDescriptor(final Throwable potentiallyErronousThrowable,
                                                final Throwable fullThrowable);

}
