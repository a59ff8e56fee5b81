/*
 * Supplies fixed login data to the callback handling in AbstractCallbackHandler, built either from
 * an application name, user name and password with lifetimes, or from a SAML response alone. It
 * never blocks, never reports a cancelled, explicit or location login, and keeps no state for
 * reset to clear.
 */
package cern.accsoft.security.rba.login;

import cern.accsoft.security.rba.Role;

import java.util.Date;

/**
 * Callback Handler that uses username/password.
 */
public class DefaultCallbackHandler extends AbstractCallbackHandler {

    private final String appName;
    private final String userName;
    private final char[] userPasswd;
    private final int tokenLifetime;
    private final int ssoLifetime;
    private final String samlResponse;

    public DefaultCallbackHandler(String appName, String userName, char[] userPasswd,
            int tokenLifetime, boolean useSso, int ssoLifetime) {
        this.appName = appName;
        this.userName = userName;
        // The copy keeps later changes to the caller's array from reaching the stored password.
        this.userPasswd = (userPasswd != null) ? userPasswd.clone() : null;
        this.tokenLifetime = tokenLifetime;
        this.setUseSSO(useSso);
        this.ssoLifetime = ssoLifetime;
        this.samlResponse = null;
    }
    
    public DefaultCallbackHandler(String appName, String userName, char[] userPasswd) {
    	// SSO is off, with the same lifetimes the SAML constructor uses.
    	this(appName, userName, userPasswd, 480, false, 525600); 
    }
    
    public DefaultCallbackHandler(String samlResponse) {
    	// A null application name makes the superclass fall back to the process's application
    	// name.
    	this.appName = null;
    	this.userName = null;
    	this.userPasswd = null;
    	this.tokenLifetime = 480;
    	this.setUseSSO(false);
    	this.ssoLifetime = 525600;
    	this.samlResponse = samlResponse;
    }
    
    @Override
    protected String getApplicationName() {
        return appName;
    }

    @Override
    protected String getUserName() {
        return userName;
    }

    @Override
    protected char[] getUserPassword() {
        // Each call returns a fresh copy, so a caller may clear it without touching the stored
        // password.
        return (userPasswd != null) ? userPasswd.clone() : null;
    }
    
    @Override
    protected String getSamlResponse() {
    	return this.samlResponse;
    }

    @Override
    protected int getTokenLifetime() {
        return tokenLifetime;
    }

    @Override
    protected int getSSOLifetime() {
        return ssoLifetime;
    }

    @Override
    protected Role[] getSelectedRoles(Role[] availableRoles, Role[] selectedRoles, Date sessionStart) {
        // This is called only when the role picker is enabled, and then the callback's selected
        // roles are set to null.
        return null;
    }

    @Override
    protected void reset() {
    }

	@Override
	public boolean isExplicitLogin() {
		return false;
	}
	@Override
	protected boolean isExplicitLoginCancelled() {
		return false;
	}
	@Override
	protected void waitForValidData() {
	}
	@Override
	protected boolean isLocationLogin() {
		return false;
	}
	
}
