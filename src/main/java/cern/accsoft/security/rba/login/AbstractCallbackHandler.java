package cern.accsoft.security.rba.login;

import cern.accsoft.commons.util.proc.ProcUtils;
import cern.accsoft.security.rba.Role;
import cern.accsoft.security.rba.spi.login.ApplicationCallback;
import cern.accsoft.security.rba.spi.login.MasterTokenCallback;
import cern.accsoft.security.rba.spi.login.ResetCallback;
import cern.accsoft.security.rba.spi.login.RolesCallback;
import cern.accsoft.security.rba.spi.login.SsoCallback;
import cern.accsoft.security.rba.spi.login.UserCallback;

import java.util.Date;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The abstract superclass for all {@code CallbackHandler}s used by RBAC login modules. This class provides a basic
 * implementation for handling the different type of {@link javax.security.auth.callback.Callback}.
 */
public abstract class AbstractCallbackHandler implements CallbackHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractCallbackHandler.class);
    
    private static String ACCSOFT_APP_NAME = null;
    
    private static final String DEFAULT_APP_NAME = "DEFAULT";
    private static final String UNKNOWN_APP_NAME = "UNKNOWN";

    /**
     * All three flags start off. They are copied into every ApplicationCallback and decide whether
     * RolesCallback is handled.
     */
    private boolean rolePickerEnabled = false;
    
    private boolean useLocalSSO = false;
    
    private boolean useSSO = false;

    static {
    	  // Resolved once, at class load. A null or blank process name becomes UNKNOWN; any other
    	  // name is trimmed.
    	  String accsoftAppName = ProcUtils.getApplicationName();
          accsoftAppName = (accsoftAppName == null || accsoftAppName.trim().isEmpty()) ? UNKNOWN_APP_NAME : accsoftAppName.trim();
          ACCSOFT_APP_NAME = accsoftAppName;
    }

    /**
     * @return The name of the application this information is being sent for
     */
    protected abstract String getApplicationName();
    /**
     * @return The user name
     */
    protected abstract String getUserName();

    /**
     * @return The username's password
     */
    protected abstract char[] getUserPassword();
    
    /**
     * @return The SAML response
     */
    protected abstract String getSamlResponse();

    /**
     * @return The token lifetime.
     */
    protected abstract int getTokenLifetime();
    
    /**
     * @return The SSO lifetime.
     */
    protected abstract int getSSOLifetime();
    
    /**
     * @param availableRoles Roles that the user can choose from
     * @param selectedRoles Current roles selected by user
     * @param sessionStart Timestamp indicating the current session start
     * @return Roles the user wishes to use
     */
    protected abstract Role[] getSelectedRoles(Role[] availableRoles, Role[] selectedRoles, Date sessionStart);

    /**
     * Reset the State
     */
    protected abstract void reset();

    /**
     * Check if the login was explicitly cancelled
     * @return true if the login was cancelled
     */
    protected abstract boolean isExplicitLoginCancelled();
    
    /**
     * Check if this is an explicit login
     * @return true for an explicit login
     */
    public abstract boolean isExplicitLogin();

    /**
     * Check if this is an implicit location login
     * @return true for a location login
     */
   protected abstract boolean isLocationLogin();
    
    /**
     * Waits for valid data. Blocks until data has been read from the dialog.
     */
    protected abstract void waitForValidData();
    
    public boolean isRolePickerEnabled() {
        return this.rolePickerEnabled;
    }

    public void setRolePickerEnabled(boolean enabl) {
        this.rolePickerEnabled = enabl;
    }
    
    public boolean isUseLocalSSO() {
		return useLocalSSO;
	}
	public void setUseLocalSSO(boolean useLocalSSO) {
		this.useLocalSSO = useLocalSSO;
	}

	public boolean getUseSSO() {
		return useSSO;
	}
	public void setUseSSO(boolean useSSO) {
		this.useSSO = useSSO;
	}
	
	/**
     * Fills in the given callbacks.
     * 
     * @param callbacks The callbacks to handle.
     * @throws UnsupportedCallbackException If the callback passed is an instance of a type that is not supported
     */
    @Override
    public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
        // Callbacks are handled in array order. An unsupported callback throws after the earlier
        // ones have already been filled in.
        for (int i = 0; i < callbacks.length; i++) {
            Callback callback = callbacks[i];

            if (callback instanceof ApplicationCallback) {
                manageApplicationCallback((ApplicationCallback) callback);
            } else if (callback instanceof UserCallback) {
                manageUserCallback((UserCallback) callback);
            } else if (callback instanceof MasterTokenCallback) {
                manageMasterTokenCallback((MasterTokenCallback) callback);
            } else if (callback instanceof SsoCallback) {
                manageSsoCallback((SsoCallback) callback);
            } else if (callback instanceof RolesCallback) {
                // With the role picker off, a RolesCallback is left untouched rather than
                // rejected.
                if (isRolePickerEnabled()) {
                    manageRolesCallback((RolesCallback) callback);
                }
            } else if (callback instanceof ResetCallback) {
                LOGGER.debug("Handling reset callback");
                reset();
            } else {
                throw new UnsupportedCallbackException(callback,
                        "Callback is not supported: " + callback.getClass().getName());
            }
        }
    }

    private void manageRolesCallback(RolesCallback rc) {
        LOGGER.debug("Handling roles callback");
        Role[] selectedRoles = getSelectedRoles(rc.getAvailableRoles(), rc.getSelectedRoles(), rc.getSessionStart());
        rc.setSelectedRoles(selectedRoles);
    }

    /**
     * A MasterTokenCallback gets the SSO lifetime, not the token lifetime.
     */
    private void manageMasterTokenCallback(MasterTokenCallback ssoCallback) {
        LOGGER.debug("Handling SSO callback");
        ssoCallback.setLifetime(getSSOLifetime());
    }
    
    private void manageSsoCallback(SsoCallback ssoCallback) {
        LOGGER.debug("Handling SSO callback");
        ssoCallback.setSamlResponse(getSamlResponse());
    }

    private void manageApplicationCallback(ApplicationCallback callback) {
        LOGGER.debug("Handling application callback");
        callback.setName(getNiceApplicationName());
        callback.setLifetime(getTokenLifetime());
        callback.setRolePickerEnabled(isRolePickerEnabled());
        callback.setUseLocalSSO(isUseLocalSSO());
        callback.setUseSSO(getUseSSO());
    }
    
    private void manageUserCallback(UserCallback callback) {
        LOGGER.debug("Handling user callback");
        // Blocks first, so the name, password and cancel flag read below reflect completed input.
        waitForValidData();
        callback.setName(getUserName());
        callback.setPassword(getUserPassword());
        callback.setExplicitLoginCancelled(isExplicitLoginCancelled());
        callback.setLocationLogin(isLocationLogin());
    }

    /**
     * Null, blank or "DEFAULT" in any case falls back to the process name; any other name is
     * trimmed. For example, " MyApp " gives "MyApp", and "default" gives ACCSOFT_APP_NAME.
     */
    private String getNiceApplicationName() {
        final String appName = getApplicationName();
        final String processedAppName = appName != null ? appName.trim() : DEFAULT_APP_NAME;
        if (processedAppName.isEmpty() || processedAppName.equalsIgnoreCase(DEFAULT_APP_NAME)) {
            LOGGER.debug("Using ProcUtils application name: '{}'", ACCSOFT_APP_NAME);
            return ACCSOFT_APP_NAME;
        }
        LOGGER.debug("Using user provided application name: '{}'", processedAppName);
        return processedAppName;
    }

}
