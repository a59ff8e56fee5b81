package cern.accsoft.commons.diag.config;

import cern.accsoft.commons.diag.ThrowableResolver;

/**
 * Reloadable version of {@link ThrowableResolver} .
 */
public interface ReloadableThrowableResolver extends ThrowableResolver {

    /** reloads the {@link ThrowableResolver}, according to the implementation */
    void reloadThrowableMatcherHierarchy() throws ThrowableMatcherException;
}
