package cern.accsoft.security.rba.spi.login;

import javax.security.auth.callback.Callback;

/**
 * A callback to provide the SAML response of a single sign-on to the SSO login module.
 */
public class SsoCallback implements Callback {

    /**
     * Stays null until setSamlResponse is called.
     */
    private String samlResponse;

    /**
     * Sets the SAML response.
     *
     * @param samlResponse the SAML response of the single sign-on
     */
    public void setSamlResponse(String samlResponse) {
        // Stored as given; no check is made, and null is accepted.
        this.samlResponse = samlResponse;
    }

    /**
     * @return the SAML response, null when none was given
     */
    public String getSamlResponse() {
        return samlResponse;
    }
}
