package cern.accsoft.commons.mgt.jmx;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.security.rba.RBASubject;
import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.Role;
import cern.accsoft.security.rba.keys.RBAKeyStore;
import cern.accsoft.security.rba.login.DefaultCallbackHandler;
import cern.accsoft.security.rba.login.LoginPolicy;
import cern.accsoft.security.rba.login.RBALoginContext;
import cern.accsoft.security.rba.spi.RBASubjectImpl;

import java.security.Principal;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.management.remote.JMXAuthenticator;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is a JMX Authenticator that is based on RBAC. It will check that
 * the JAAS login context is ok, and then create a JAAS Subject holding the
 * user's roles as principals, which will be associated with the JMX
 * connection.
 */
public class RBAAuthenticator implements JMXAuthenticator {

	private static final Logger LOGGER = LoggerFactory.getLogger(RBAAuthenticator.class);

	/** name of application used for rba-login. */
	private final String applicationName;

	/**
	 * Constructor - invoked by reflection when the
	 * {@link javax.management.remote.JMXConnectorServer} environment is prepared.
	 * 
	 * @param applicationName
	 *            application name
	 */
	public RBAAuthenticator(final String applicationName) {
		Assert.notNull(applicationName, "Application name can't be null");
		this.applicationName = applicationName;
	}

	/**
	 * @param credentials
	 * @return the authentication info
	 * @throws SecurityException
	 *             if authentication fails
	 */
	@Override
	public Subject authenticate(final Object credentials) {
		// authenticationFailure always throws, so this return is never reached. It only satisfies
		// the compiler.
		if (credentials == null) {
			authenticationFailure("Credentials required, given 'null'");
			return null;
		}

		// Only two credential forms are accepted: String[]{username, password} or an RBAToken.
		if (credentials instanceof String[]) {
			return authenticateUserPassword((String[]) credentials);
		} else if (credentials instanceof RBAToken) {
			return authenticateRBAToken((RBAToken) credentials);
		} else {
			authenticationFailure("Authentication credentials should be "
					+ "String[]{Username,Password} or RBAToken not instance of "
					+ "unknown class " + credentials.getClass());
			return null;
		}
	}

	/**
	 * Perform username/password authentication.
	 * 
	 * @param aCredentials
	 *            credentaisl
	 * @return authorisation info
	 * @throws SecurityException
	 *             security violation
	 */
	private Subject authenticateUserPassword(final String[] aCredentials) throws SecurityException {
		// Exactly two elements are required; a one- or three-element array is rejected.
		if (aCredentials.length != 2) {
			authenticationFailure("Credentials should have 2 elements not "
					+ aCredentials.length);
			return null;
		}

		String username = aCredentials[0];
		String password = aCredentials[1];

		if (username == null || password == null) {
			authenticationFailure("Username or password is null");
			return null;
		}
		try {
			// An explicit RBA login with the supplied credentials, made under the application name
			// given to the constructor.
			RBALoginContext loginContext = new RBALoginContext(LoginPolicy.EXPLICIT,
					new DefaultCallbackHandler(applicationName, username, password
							.toCharArray()));
			loginContext.login();
			LOGGER.debug("Username/Password login success for " + username);
			return rbaRolesToPrincipals(loginContext.getSubject());
		} catch (LoginException e) {
			authenticationFailure("Authentication falied, " + e.getMessage());
			return null;
		}
	}

	/**
	 * Perform RBAToken authentication.
	 * 
	 * @param token
	 *            the RBA token
	 * @return security roles
	 * @throws SecurityException
	 *             security error
	 */
	private Subject authenticateRBAToken(final RBAToken token) throws SecurityException {
		try {
			// The token must verify against one of the public keys in RBAKeyStore.
			if (!token.verify(RBAKeyStore.getPublicKeys())) {
				authenticationFailure("Invalid RBA token");
				return null;
			}
			LOGGER.debug("RBAToken Login success for " + token.getUser());

			// Each role name becomes one principal. Duplicate names collapse in the set.
			Role[] roles = token.getUser().getRoles();
			Set<Principal> principals = new HashSet<Principal>();
			for (Role role : roles) {
				principals.add(new PrincipalImpl(role.getName()));
			}
			// The Subject is read-only, and its principals are the role names used by the access
			// rules.
			return new Subject(true, principals, Collections.EMPTY_SET, Collections.EMPTY_SET);
		} catch (Exception e) {
			authenticationFailure("Authentication failed, " + e.getMessage());
			return null;
		}
	}

	/**
	 * Throw {@link SecurityException} with an appropriate failure message.
	 * 
	 * @param message
	 *            Description of what went wrong.
	 * @throws SecurityException
	 *             The exception that is thrown.
	 */
	private static void authenticationFailure(final String message) throws SecurityException {
		// Every failure is logged at warn level and then thrown, so the connection is refused.
		String msg = "Authentication failed! " + message;
		LOGGER.warn(msg);
		throw new SecurityException(msg);
	}

	/**
	 * Add rba roles to java policy principals.
	 * 
	 * @param subject
	 *            subject
	 * @return sbuject with augmented principals
	 */
	private static Subject rbaRolesToPrincipals(final Subject subject) {
		// Roles are taken from the application token of the subject that just logged in.
		RBASubject rbaSubject = new RBASubjectImpl(subject);
		Role[] roles = rbaSubject.getAppToken().getUser().getRoles();
		Set<Principal> principals = new HashSet<Principal>();
		for (Role role : roles) {
			principals.add(new PrincipalImpl(role.getName()));
		}
		return new Subject(true, principals, Collections.EMPTY_SET, Collections.EMPTY_SET);
	}

	/**
	 * @return authentication service message
	 */
	@Override
	public String toString() {
		return "NICE Authentication service";
	}

}
