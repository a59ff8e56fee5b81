package cern.accsoft.commons.mgt.jmx;

import java.util.Collections;

import javax.management.remote.JMXAuthenticator;
import javax.security.auth.Subject;

/**
 * A default JMXAuthenticator that simply puts all users into the JMX-Monitoring Role.
 */
public class ReadOnlyAuthenticator implements JMXAuthenticator {
	
	/** name of the read only role. */
	private static final String JMX_MONITORING_ROLE = "JMX-MONITORING";
	
	@Override
	public Subject authenticate(final Object credentials) {
		
		// Credentials are ignored, so every client, even one with null credentials, gets only the
		// JMX-MONITORING principal.
		return new Subject(true, Collections.singleton(new PrincipalImpl(JMX_MONITORING_ROLE)), Collections.EMPTY_SET,
				Collections.EMPTY_SET);
	}
	
	@Override
	public String toString() {
		return "Default (no-RBAC, read-only) service";
	}
	
}
