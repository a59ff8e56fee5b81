/*
 * Mutable holder of the integrator settings, exposed read-only through the RBAIntegratorContext
 * getters. Its setters are mostly package-private, so code outside this package can change only
 * the initial-login, relogin-policy and credentials-callback values, through their public setters.
 * Defaults come from the field initializers. clone copies every field into a new object but shares
 * the referenced objects.
 */
package cern.accsoft.security.rba.util.gui;

import cern.accsoft.gui.frame.ExternalFrame;

import javax.swing.JFrame;

import org.slf4j.Logger;

/**
 * This class contains the setup of intended operation of the AppAuthIntegrator. Refer to the AppAuthIntegrator
 * description for further details.
 */
public class RBAIntegratorContextImpl implements RBAIntegratorContext, Cloneable {

    /**
     * Same value that the builder writes back when a blank id is given.
     */
    private String integratorId = "DEFAULT_INSTANCE";
    /**
     * Null until set; the builder replaces a value without text with "UNKNOWN".
     */
    private String applicationName;
    private boolean fullLoginDialog = false;
    private Logger logger;
    /**
     * The builder rejects a context where both this and parentFrame are set.
     */
    private ExternalFrame extFrame;
    private JFrame parentFrame;
    private boolean propagateClosing = false;
    private boolean showRolePicker = false;
    private InitialLogin initialLogin = InitialLogin.DEFAULT;
    /**
     * 1440 minutes, matching the comment's 24 hours.
     */
    private int ssoLifetime = 1440; // 24 hours
    /**
     * 480 minutes; the builder rejects values below 1.
     */
    private int tokenLifetime = 480; // 8 hours
    private boolean showUserLabel = true;
    private ReloginPolicy reloginPolicy = ReloginPolicy.LOCATION;
    /**
     * Null means no callback has been supplied.
     */
    private CredentialsCallback credentialsCallback = null;

    /** {@inheritDoc} **/
    @Override
    public String getIntegratorId() {
        return this.integratorId;
    }

    /**
     * Package-private, so callers that hold only the interface type cannot change the value after
     * the build.
     */
    void setIntegratorId(final String intId) {
        this.integratorId = intId;
    }

    /** {@inheritDoc} **/
    @Override
    public String getApplicationName() {
        return this.applicationName;
    }

    void setApplicationName(final String app) {
        this.applicationName = app;
    }

    /** {@inheritDoc} **/
    @Override
    public boolean isFullLoginDialog() {
        return this.fullLoginDialog;
    }

    void setFullLoginDialog(final boolean _fullLoginDialog) {
        this.fullLoginDialog = _fullLoginDialog;
    }

    /** {@inheritDoc} **/
    @Override
    public Logger getLogger() {
        return this.logger;
    }

    void setLogger(final Logger aLogger) {
        this.logger = aLogger;
    }

    /** {@inheritDoc} **/
    @Override
    public ExternalFrame getExternalFrame() {
        return this.extFrame;
    }

    void setExternalFrame(final ExternalFrame aFrame) {
        this.extFrame = aFrame;
    }

    /** {@inheritDoc} **/
    @Override
    public JFrame getParentFrame() {
        return this.parentFrame;
    }

    void setParentFrame(final JFrame parentJFrame) {
        this.parentFrame = parentJFrame;
    }

    /** {@inheritDoc} **/
    @Override
    public boolean isPropagateClosing() {
        return this.propagateClosing;
    }

    void setPropagateClosing(final boolean _propagateClosing) {
        this.propagateClosing = _propagateClosing;
    }

    /**
     * @return the showRolePicker
     */
    @Override
    public boolean isShowRolePicker() {
        return this.showRolePicker;
    }

    void setShowRolePicker(final boolean _showRolePicker) {
        this.showRolePicker = _showRolePicker;
    }

    /** {@inheritDoc} **/
    @Override
    public int getSsoLifetime() {
        return this.ssoLifetime;
    }

    /**
     * Stored as given; the builder applies no range check to this value.
     */
    void setSsoLifetime(final int _ssoLifetime) {
        this.ssoLifetime = _ssoLifetime;
    }

    /** {@inheritDoc} **/
    @Override
    public int getTokenLifetime() {
        return this.tokenLifetime;
    }

    void setTokenLifetime(final int _tokenLifetime) {
        this.tokenLifetime = _tokenLifetime;
    }

    @Override
    public boolean isShowUserLabel() {
        return this.showUserLabel;
    }

    void setShowUserLabel(final boolean showUserLabel) {
        this.showUserLabel = showUserLabel;
    }

    @Override
    public InitialLogin getInitialLogin() {
        return this.initialLogin;
    }

    /** {@inheritDoc} **/
    @Override
    public ReloginPolicy getReloginPolicy() {
        return this.reloginPolicy;
    }

    /**
     * @param reloginPolicy the reloginPolicy to set
     */
    public void setReloginPolicy(final ReloginPolicy reloginPolicy) {
        this.reloginPolicy = reloginPolicy;
    }

    /**
     * Public as well; the builder may overwrite it with NO_LOGIN when the skip-login property is
     * set.
     */
    public void setInitialLogin(final InitialLogin initialLogin) {
        this.initialLogin = initialLogin;
    }


    @Override
    public CredentialsCallback getCredentialsCallback() {
        return this.credentialsCallback;
    }

    /**
     * @param credentialsCallback the credentialsCallback to set
     */
    public void setCredentialsCallback(final CredentialsCallback credentialsCallback) {
        // Null is accepted and means no callback.
        this.credentialsCallback = credentialsCallback;
    }

    /** {@inheritDoc} **/
    @Override
    public RBAIntegratorContextImpl clone() throws CloneNotSupportedException {
        // Object.clone copies each field: primitives and enum constants by value, while the
        // Logger, frames and callback stay shared with the original. The covariant return type
        // spares callers a cast.
        return (RBAIntegratorContextImpl) super.clone();
    }

}
