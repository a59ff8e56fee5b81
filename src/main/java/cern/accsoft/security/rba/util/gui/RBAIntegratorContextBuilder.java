/*
 * Collects integrator settings through chained setters into one private RBAIntegratorContextImpl
 * and turns them into a finished context in buildContext. buildContext first runs verify, which
 * rejects conflicting or incomplete settings, fills in a default integrator id and application
 * name, and applies the skip-login system property. Only then is the settings object cloned, so
 * the returned context includes those changes. Fields are copied into the clone, but objects such
 * as the Logger, frames and callback are shared with the builder. Later setter calls therefore do
 * not alter contexts that were already built.
 */
package cern.accsoft.security.rba.util.gui;

import cern.accsoft.commons.util.StringUtils;
import cern.accsoft.gui.frame.ExternalFrame;

import javax.swing.JFrame;

import org.slf4j.Logger;

public class RBAIntegratorContextBuilder {

    /**
     * Application name that verify substitutes when no name with text was given.
     */
    private static final String UNKNOWN_APPLICATION = "UNKNOWN";

    /**
     * if this system property is set to true, the initial login attempt is skipped, regardless of the value set via
     * builder parameters
     */
    public static final String SYSTEM_PROPERTY_RBA_SKIP_INITIAL_LOGIN = "rbac.integrator.skip.initial.login";

    /**
     * The one mutable settings object that every setter writes into; it starts with the defaults
     * of RBAIntegratorContextImpl, and verify may also write into it.
     */
    private final RBAIntegratorContextImpl options;

    /**
     * Private, so instances come only from newInstance.
     */
    private RBAIntegratorContextBuilder() {
        this.options = new RBAIntegratorContextImpl();
    }

    public static RBAIntegratorContextBuilder newInstance() {
        return new RBAIntegratorContextBuilder();
    }

    /**
     * Each setter stores its value unchecked and returns this for chaining; all checks wait until
     * buildContext.
     */
    public RBAIntegratorContextBuilder setIntegratorId(final String aInstanceName) {
        this.options.setIntegratorId(aInstanceName);
        return this;
    }

    public RBAIntegratorContextBuilder setApplicationName(final String aApplication) {
        this.options.setApplicationName(aApplication);
        return this;
    }

    public RBAIntegratorContextBuilder setFullLoginDialog(final boolean aFullLoginDialog) {
        this.options.setFullLoginDialog(aFullLoginDialog);
        return this;
    }

    public RBAIntegratorContextBuilder setLogger(final Logger logger) {
        this.options.setLogger(logger);
        return this;
    }

    /**
     * At build time at most one of the ExternalFrame and the parent JFrame may be non-null.
     */
    public RBAIntegratorContextBuilder setExternalFrame(final ExternalFrame extFrame) {
        this.options.setExternalFrame(extFrame);
        return this;
    }

    public RBAIntegratorContextBuilder setParentFrame(final JFrame parentFrame) {
        this.options.setParentFrame(parentFrame);
        return this;
    }

    public RBAIntegratorContextBuilder setPropagateClosing(final boolean propagateClosing) {
        this.options.setPropagateClosing(propagateClosing);
        return this;
    }

    public RBAIntegratorContextBuilder setShowRolePicker(final boolean showRolePicker) {
        this.options.setShowRolePicker(showRolePicker);
        return this;
    }

    public RBAIntegratorContextBuilder setInitialLogin(final RBAIntegratorContext.InitialLogin initialLogin) {
        this.options.setInitialLogin(initialLogin);
        return this;
    }

    public RBAIntegratorContextBuilder setSsoLifetime(final int aSsoLifetime) {
        this.options.setSsoLifetime(aSsoLifetime);
        return this;
    }

    /**
     * Value is in minutes; anything below 1, such as 0 or -5, makes buildContext throw.
     */
    public RBAIntegratorContextBuilder setTokenLifetime(final int tokenLifetime) {
        this.options.setTokenLifetime(tokenLifetime);
        return this;
    }

    public RBAIntegratorContextBuilder setShowUserLabel(final boolean showUserLabel) {
        this.options.setShowUserLabel(showUserLabel);
        return this;
    }

    public RBAIntegratorContextBuilder setCredentialsCallback(final CredentialsCallback credentialsCallback) {
        this.options.setCredentialsCallback(credentialsCallback);
        return this;
    }

    public RBAIntegratorContextBuilder setReloginPolicy(final RBAIntegratorContext.ReloginPolicy reloginPolicy) {
        this.options.setReloginPolicy(reloginPolicy);
        return this;
    }

    /**
     * RBAIntegratorContextImpl implements Cloneable, so the checked exception is only wrapped to
     * satisfy the clone signature.
     */
    public RBAIntegratorContext buildContext() {
        verify();
        try {
            return this.options.clone();
        } catch (final CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }
    }

    private void verify() {
        // Both frames set at once is rejected; setting neither passes this check.
        if ((this.options.getParentFrame() != null) && (this.options.getExternalFrame() != null)) {
            throw new IllegalArgumentException(
                    "Can not define at the same time both parent frames: JFrame and ExternalFrame");
        }

        // A parent JFrame also needs a Logger; an ExternalFrame, or no frame at all, passes with a
        // null Logger.
        if ((this.options.getParentFrame() != null) && (this.options.getLogger() == null)) {
            throw new IllegalArgumentException("You are using parent JFrame , you also have to define Logger");
        }

        // Accepts 1 and above; for example 0 throws with the message showing "[0] minute(s)".
        if (this.options.getTokenLifetime() < 1) {
            throw new IllegalArgumentException("Token lifetime must be greater than 1 minute. Specified ["
                    + this.options.getTokenLifetime() + "] minute(s)");
        }

        // Defaults written here stay in the builder's settings, so later builds keep them until a
        // setter replaces them.
        if (!StringUtils.hasText(this.options.getIntegratorId())) {
            this.options.setIntegratorId("DEFAULT_INSTANCE");
        }

        if (!StringUtils.hasText(this.options.getApplicationName())) {
            this.options.setApplicationName(UNKNOWN_APPLICATION);
        }

        // Boolean.getBoolean is true only when the property's value equals "true", ignoring case;
        // the result overrides any setInitialLogin value and remains in the builder.
        if (Boolean.getBoolean(SYSTEM_PROPERTY_RBA_SKIP_INITIAL_LOGIN)) {
            this.options.setInitialLogin(RBAIntegratorContext.InitialLogin.NO_LOGIN);
        }

    }


}
