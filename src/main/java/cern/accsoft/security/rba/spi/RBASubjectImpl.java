/*
 * Keeps RBA tokens as private credentials of a JAAS Subject and keeps each token's user as a
 * principal. setToken replaces all tokens of the same type, master or application, before adding
 * the new one. Getters scan the credential set for the first token of the wanted type and can skip
 * tokens that are no longer valid. The clearing methods remove tokens, some of them first
 * detaching expiration listeners, and principals are dropped once no token is left.
 */
package cern.accsoft.security.rba.spi;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.security.rba.RBASubject;
import cern.accsoft.security.rba.RBAToken;

import java.security.AccessController;
import java.util.Set;

import javax.security.auth.Subject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RBASubjectImpl implements RBASubject {

    private static final Logger LOGGER = LoggerFactory.getLogger(RBASubjectImpl.class);

    private final Subject subject;


    /** Constructor. */
    public RBASubjectImpl() {

        // Uses the Subject bound to the current access control context, or a new empty Subject
        // when none is bound.
        this(obtainSubject());
    }

    /** Constructor. */
    public RBASubjectImpl(Subject subject) {

        this.subject = subject;
    }

    @Override
    public RBAToken getAppToken() {

        return getToken(false, true);
    }

    @Override
    public RBAToken getExpiredAppToken() {

        // Validity is not checked, so this returns the first application token whether it has
        // expired or not.
        return getToken(false, false);
    }

    @Override
    public RBAToken getMasterToken() {

        return getToken(true, true);
    }

    @Override
    public RBAToken getExpiredMasterToken() {

        return getToken(true, false);
    }

    @Override
    public boolean hasValidAppToken() {

        RBAToken token = getAppToken();
        return token != null && token.isValid();
    }

    @Override
    public boolean hasValidMasterToken() {

        RBAToken token = getMasterToken();
        return token != null && token.isValid();
    }

    @Override
    public void setAppToken(RBAToken token) {

        setToken(token, false);
    }

    @Override
    public void setMasterToken(RBAToken token) {

        setToken(token, true);
    }

    @Override
    public void clear() {

        // getPrivateCredentials(Class) returns a separate set, so the removeAll below works on the
        // live credentials without changing this one.
        Set<RBAToken> tokens = getSubject().getPrivateCredentials(RBAToken.class);

        // for all RBAToken's that have been found --> remove listeners:
        for (RBAToken token : tokens) {
            token.removeExpirationListeners();
        }

        getSubject().getPrivateCredentials().removeAll(tokens);
        // Every principal is removed, including any that were not added by this class.
        getSubject().getPrincipals().clear();
    }

    @Override
    public void clearAppToken() {

        // Looks up the application token regardless of validity, so an expired one also gets its
        // listeners detached.
        RBAToken token = getExpiredAppToken();
        if (token != null) {
            token.removeExpirationListeners();
        }

        // next set on null ensures the removal of the existing token:
        setAppToken(null);

    }

    @Override
    public void clearMasterToken() {

        setMasterToken(null);
    }

    @Override
    public void clearExpiredTokens() {

        // Iterates the separate set returned by getPrivateCredentials(Class), so removing from the
        // live set inside the loop does not disturb the iteration.
        for (RBAToken token : getSubject().getPrivateCredentials(RBAToken.class)) {
            if (!token.isValid()) {
                LOGGER.debug("clearExpiredTokens() clearing expired token {}", token);
                token.removeExpirationListeners();
                getSubject().getPrivateCredentials().remove(token);
            }
        }
    }

    @Override
    public Subject getSubject() {

        return subject;
    }

    private static Subject obtainSubject() {

        Subject subj = Subject.getSubject(AccessController.getContext());
        return subj == null ? new Subject() : subj;
    }

    private RBAToken getToken(boolean getMaster, boolean valid) {

        for (RBAToken token : getSubject().getPrivateCredentials(RBAToken.class)) {
            // Tokens are visited in the set's iteration order, so when several match, which one is
            // returned is not fixed.
            if (valid && !token.isValid()) continue;
            if (getMaster && token.getType().isMaster()) {
                return token;
            } else if (!getMaster && token.getType().isApplication()) {
                return token;
            }
        }
        return null;
	}

    private void setToken(RBAToken newToken, boolean isMaster) {

        if (newToken != null) {
            // A non-null token must match the requested scope; an application token passed to
            // setMasterToken fails here.
            Assert.isTrue(
                    (isMaster && newToken.getType().isMaster()) || (!isMaster && newToken.getType().isApplication())
            );
        }

        // if any tokens of the same scope, remove them:
        for (RBAToken currToken : getSubject().getPrivateCredentials(RBAToken.class)) {
            // Every token of the same scope is removed, not just the first.
            if (isMaster && currToken.getType().isMaster()) {
                getSubject().getPrivateCredentials().remove(currToken);
            } else if (!isMaster && currToken.getType().isApplication()) {
                getSubject().getPrivateCredentials().remove(currToken);
            }
        }

        // when no tokens are left --> also remove the user principal:
        if (getSubject().getPrivateCredentials(RBAToken.class).isEmpty()) {
            // Principals are cleared only when no RBA token remains, so setting the master token
            // to null while an application token exists keeps the user principal.
            getSubject().getPrincipals().clear();
        }

        if (newToken != null) {

            // add new token's info:
            getSubject().getPrivateCredentials().add(newToken);
            // The new token's user becomes a principal of the Subject.
            getSubject().getPrincipals().add(newToken.getUser());
        }
    }
}
