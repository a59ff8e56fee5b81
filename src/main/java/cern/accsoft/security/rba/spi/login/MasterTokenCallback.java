package cern.accsoft.security.rba.spi.login;

import javax.security.auth.callback.Callback;

/**
 * A callback to provide the lifetime of the master token to be requested.
 */
public class MasterTokenCallback implements Callback {

    /** Master token lifetime in minutes. The default is 365 days. */
    private int masterTokenLifetime = 365 * 24 * 60;

    /**
     * Sets master token lifetime in minutes.
     * 
     * @param lifetime
     *            Master token lifetime.
     */
    public void setLifetime(int lifetime) {
        this.masterTokenLifetime = lifetime;
    }

    /**
     * Return the master token lifetime in minutes.
     * 
     * @return Master token lifetime in minutes.
     */
    public int getLifetime() {
        return masterTokenLifetime;
    }
}
