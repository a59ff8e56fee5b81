/*
 * Abstract resolver that fills its matcher list with five predefined matchers when constructed,
 * leaving subclasses to supply only the fallback descriptor.
 */
package cern.accsoft.commons.diag;

import cern.accsoft.commons.diag.matcher.ccdb.CcdbThrowableMatcher;
import cern.accsoft.commons.diag.matcher.cmw.CmwStringThrowableMatcher;
import cern.accsoft.commons.diag.matcher.japc.JapcThrowableMatcher;
import cern.accsoft.commons.diag.matcher.rbac.RbacStringThrowableMatcher;
import cern.accsoft.commons.diag.matcher.tgm.TgmThrowableMatcher;

/**
 * Specialization which takes care of creating the default matchers.
 */
public abstract class DefaultThrowableResolver extends EmptyThrowableResolver {

    protected DefaultThrowableResolver() {
        // Runs before any subclass constructor body, so a subclass can place its own matchers
        // ahead with addChildToTop or behind with addChildToEnd.
        addDefaultThrowableMatchers();
    }

    private void addDefaultThrowableMatchers() {
        // Order matters because the first matcher that succeeds wins: RbacStringThrowableMatcher
        // is tried first and JapcThrowableMatcher last.
        addChildToEnd(new RbacStringThrowableMatcher());
        addChildToEnd(new CmwStringThrowableMatcher());
        addChildToEnd(new TgmThrowableMatcher());
        addChildToEnd(new CcdbThrowableMatcher());
        addChildToEnd(new JapcThrowableMatcher());
    }
}
