package cern.accsoft.security.rba.spi.login;

import javax.security.auth.callback.Callback;

/**
 * A callback to provide details on the application which the authenticated
 * user will target.
 */
public class ApplicationCallback implements Callback {

    /** The name of the application. */
    private String name = null;

    /** The application token lifetime in minutes. The default is 8 hours. */
    private int appTokenLifetime = 8 * 60;

    /** Enable <i>Role Picker</i>. */
    private boolean rolePickerEnabled = false;

    /** Enable <i>Local SSO</i>. */
    private boolean useLocalSSO = false;

    /** Enable <i>SSO</i> authentication. */
    private boolean useSSO = false;

    /**
     * A callback to provide details on the application which the authenticated
     * user will target.
     */
    ApplicationCallback() {

    }

    /**
     * Enable <i>SSO</i> authentication.
     * 
     * @param useSSO
     *            Use SSO.
     */
    public void setUseSSO(boolean useSSO) {
        this.useSSO = useSSO;
    }

    /**
     * Returns true if SSO should be used.
     * 
     * @return the useSSO true if SSO should be used, false otherwise.
     */
    public boolean isUseSSO() {
        return useSSO;
    }

    /** Sets the name of the application. */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the name of the application.
     * 
     * @return The name of the application.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the application token lifetime in minutes.
     * 
     * @param lifetime
     *            the lifetime to set
     */
    public void setLifetime(int lifetime) {
        this.appTokenLifetime = lifetime;
    }

    /**
     * Returns the application token lifetime in minutes.
     * 
     * @return the appTokenLifetime the application token lifetime in minutes.
     */
    public int getLifetime() {
        return appTokenLifetime;
    }

    /**
     * Checks if name is set.
     * 
     * @return true if a name is set, or false otherwise.
     */
    boolean isSet() {
        // Only the name counts; lifetime and flags always have defaults.
        return this.name != null;
    }

    /**
     * Returns whether the <i>Role Picker</i> is enabled.
     * 
     * @return True if <i>Role Picker</i> is enabled.
     */
    public boolean isRolePickerEnabled() {
        return rolePickerEnabled;
    }

    /**
     * Enables <i>Role Picker</i>.
     * 
     * @param rolePickerEnabled
     *            Enable Role Picker.
     */
    public void setRolePickerEnabled(boolean rolePickerEnabled) {
        this.rolePickerEnabled = rolePickerEnabled;
    }

    /**
     * Returns true if <i>Local SSO</i> is enabled.
     * 
     * @return true if <i>Local SSO</i> is enabled, false otherwise.
     */
    public boolean isUseLocalSSO() {
        return useLocalSSO;
    }

    /**
     * Enables <i>Local SSO</i>.
     * 
     * @param useLocalSSO
     *            enable <i>Local SSO</i>
     */
    public void setUseLocalSSO(boolean useLocalSSO) {
        this.useLocalSSO = useLocalSSO;
    }

}
